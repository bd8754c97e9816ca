/*
 * Stand-in for the customer-service chat SDK's entry points (com.zaltetro.lib.interfaces.KFAPIs).
 * A local, in-process replacement of its XMPP session: visitorLogin connects a visitor and
 * announces the connection state, checkKeFuIsOnlineAsync answers a workgroup's online status,
 * startChat opens the SDK chat screen (KFChatActivity) on a workgroup's conversation, and
 * messages delivered to a conversation are broadcast and counted as unread until that
 * conversation is shown. The broadcasts are the SDK's XMPP actions.
 */
package com.zaltetro.lib.interfaces;

import android.content.Context;
import android.content.Intent;

import com.zaltetro.lib.ui.activity.KFChatActivity;
import com.zaltetro.lib.ui.entity.KFChatEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KFAPIs {
    public static final String ACTION_CONNECTION_CHANGED = "com.zaltetro.lib.action.XMPP.CONNECTION_CHANGED";
    public static final String ACTION_MESSAGE_RECEIVED = "com.zaltetro.lib.action.XMPP.MESSAGE_RECEIVED";
    public static final String ACTION_WORKGROUP_ONLINESTATUS = "com.zaltetro.lib.action.XMPP.WORKGROUP_ONLINESTATUS";
    /** Connection states sent in "new_state". */
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    public static final int STATE_AUTHENTICATED = 3;
    public static final int STATE_DISCONNECTED = 4;

    private static int state = STATE_DISCONNECTED;
    private static final Map<String, List<KFChatEntity>> conversations = new HashMap<>();
    private static final Map<String, Integer> unread = new HashMap<>();
    /** The workgroup whose chat screen is showing, or null. */
    static String shownWorkgroup;

    /** Logs a visitor in; the connection states are broadcast as they change. */
    public static void visitorLogin(Context context) {
        if (state == STATE_AUTHENTICATED) {
            return;
        }
        setState(context, STATE_CONNECTING);
        setState(context, STATE_CONNECTED);
        setState(context, STATE_AUTHENTICATED);
    }

    private static void setState(Context context, int newState) {
        state = newState;
        Intent intent = new Intent(ACTION_CONNECTION_CHANGED);
        intent.putExtra("new_state", newState);
        context.sendBroadcast(intent);
    }

    /** Broadcasts the workgroup's status: online while a visitor session is authenticated. */
    public static void checkKeFuIsOnlineAsync(String workgroup, Context context) {
        Intent intent = new Intent(ACTION_WORKGROUP_ONLINESTATUS);
        intent.putExtra("from", workgroup);
        intent.putExtra("onlinestatus", state == STATE_AUTHENTICATED ? "online" : "offline");
        context.sendBroadcast(intent);
    }

    public static int getUnreadMessageCount(String from, Context context) {
        Integer n = unread.get(from);
        return n == null ? 0 : n;
    }

    /**
     * Opens the chat screen on the workgroup's conversation. Only the workgroup and the title are
     * used by this stand-in.
     */
    public static void startChat(Context context, String workgroup, String title, String productInfo,
                                 boolean showProduct, int historyCount, String agentAvatar, String visitorAvatar,
                                 boolean showVoice, boolean showCamera, Object extra) {
        Intent intent = new Intent(context, KFChatActivity.class);
        intent.putExtra(KFChatActivity.EXTRA_WORKGROUP, workgroup);
        intent.putExtra(KFChatActivity.EXTRA_TITLE, title);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The stored messages of a workgroup's conversation (the chat screen lists them). */
    public static List<KFChatEntity> conversation(String workgroup) {
        List<KFChatEntity> list = conversations.get(workgroup);
        if (list == null) {
            list = new ArrayList<>();
            conversations.put(workgroup, list);
        }
        return list;
    }

    /** Delivers a message into a conversation and broadcasts it. */
    public static void deliver(Context context, String workgroup, KFChatEntity entity) {
        conversation(workgroup).add(entity);
        if (!workgroup.equals(shownWorkgroup)) {
            unread.put(workgroup, getUnreadMessageCount(workgroup, context) + 1);
        }
        Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
        intent.putExtra("body", entity.getContent());
        intent.putExtra("from", workgroup);
        context.sendBroadcast(intent);
    }

    /** Marks a workgroup's conversation as shown (or none, with null): its messages are read. */
    public static void setShown(String workgroup) {
        shownWorkgroup = workgroup;
        if (workgroup != null) {
            unread.remove(workgroup);
        }
    }
}
