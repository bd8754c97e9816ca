/*
 * Robolectric test of RobotChatActivity. push sends the broadcast a JPush custom message arrives
 * as, addressed to the app's package and category, and idles the main looper so the receiver's
 * work is done before it returns. The test checks that a pushed text is listed as received and a
 * typed one as sent. It then checks that destroying the activity clears JPushReciever.handler, and
 * that a later push, with no chat open, raises nothing.
 */
package com.cynevia.haimao.mine;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.Message;
import com.cynevia.haimao.receiver.JPushReciever;
import com.cynevia.haimao.ui.mine.RobotChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A pushed message reaches the open robot chat through the JPush receiver; typed text is listed as sent. */
public class RobotChatTest extends MineTestCase {

    private static void push(String text) {
        Intent intent = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED");
        intent.addCategory("com.cynevia.haimao");
        intent.setPackage("com.cynevia.haimao");
        intent.putExtra("cn.jpush.android.MESSAGE", text);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Idling the main looper delivers the broadcast and runs what it set off, so the list can
        // be read straight after push.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPushedMessageShowsInTheChat() {
        ActivityController<RobotChatActivity> controller = Robolectric.buildActivity(RobotChatActivity.class).setup();
        RobotChatActivity chat = controller.get();
        ListView list = chat.findViewById(R.id.chat_listview);
        push("您好，有什么可以帮您？");
        // The decor view is the root that holds the toolbox EditText.
        type(chat.getWindow().getDecorView(), R.id.toolbox_et_message, "查订单");
        chat.findViewById(R.id.toolbox_btn_send).performClick();
        // Rows follow arrival order: the pushed message at 0, the typed one at 1.
        assertEquals(2, list.getAdapter().getCount());
        Message received = (Message) list.getAdapter().getItem(0);
        assertEquals("您好，有什么可以帮您？", received.getContent());
        assertFalse(received.getIsSend());
        assertTrue(((Message) list.getAdapter().getItem(1)).getIsSend());

        // Tearing the screen down should clear the static handler; the final push checks that a
        // message with no chat to show it throws nothing.
        controller.pause().stop().destroy();
        assertNull(JPushReciever.handler);
        push("无人接收");
    }
}
