/*
 * Forwards JPush custom-message broadcasts to the Handler stored in the static handler field, as
 * what 0 with the text as obj; other actions are ignored, and so is everything while no handler is
 * set.
 */
package com.cynevia.haimao.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * 极光推送的自定义消息：把消息文本交给当前客服页面的 handler（what 0，obj 为文本）
 */
public class JPushReciever extends BroadcastReceiver {
    private static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    private static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    public static Handler handler;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_MESSAGE_RECEIVED.equals(intent.getAction()) && handler != null) {
            handler.obtainMessage(0, intent.getStringExtra(EXTRA_MESSAGE)).sendToTarget();
        }
    }
}
