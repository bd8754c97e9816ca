/*
 * Covers the Mine tab of the main activity: the summary fetched for a logged-in user, the
 * shortcuts when logged out, a refused token, and opening the customer-service chat. openMineTab
 * builds the main activity, clicks the fourth tab and flushes fragment transactions so the visible
 * fragment's view can be read. nextStarted reports which activity a tap launched, or null if none.
 * Login state is read from Hawk's "login" key, and the chat test finds the SDK's own views by
 * their type.
 */
package com.cynevia.haimao.mine;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynevia.haimao.R;
import com.cynevia.haimao.ui.LoginActivity;
import com.cynevia.haimao.ui.MainActivity;
import com.cynevia.haimao.ui.mine.DisCountTicketActivity;
import com.orhanobut.hawk.Hawk;
import com.zaltetro.lib.ui.activity.KFChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab's summary and shortcuts, logged in and out, and the customer-service chat. */
public class MineSummaryTest extends MineTestCase {

    private MainActivity main;

    private View openMineTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tablayout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(3).performClick();
        // Until the pending transactions run, the tab's fragment has no view.
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getVisibleFragment().getView();
    }

    private String nextStarted() {
        Intent next = shadowOf(main).getNextStartedActivity();
        // Each call takes one started intent off the queue, so null means nothing was started
        // since the last call.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void loggedInSummaryShowsNicknameFansAndFollows() throws Exception {
        login();
        // the seed has users 2 and 3 following the seed user; the seed user follows user 3
        server.section("follows").add(row("id", 3, "userId", 1, "targetUserId", 3, "createTime", "2024-06-01 10:00:00"));
        final View mine = openMineTab();
        waitFor(() -> "嗨猫用户".equals(text(mine, R.id.user_name))
                && "2".equals(text(mine, R.id.fans_num)) && "1".equals(text(mine, R.id.watch_num)));
        ((GridView) mine.findViewById(R.id.my_grid_view)).performItemClick(null, 1, 1);
        assertEquals(DisCountTicketActivity.class.getName(), nextStarted());
    }

    @Test
    public void loggedOutShortcutsOpenLoginAndNothingIsFetched() throws Exception {
        View mine = openMineTab();
        // Idling runs all posted work, so an empty request log proves no user info was fetched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(server.requests("users/getUserInfo").isEmpty());
        mine.findViewById(R.id.fans_layout).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted());
        GridView grid = mine.findViewById(R.id.my_grid_view);
        // Grid item 4 also leads to login when logged out, while item 0 only shows a toast and
        // starts nothing.
        grid.performItemClick(null, 4, 4);
        assertEquals(LoginActivity.class.getName(), nextStarted());
        grid.performItemClick(null, 0, 0);
        assertEquals("正在开发中", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void aRefusedTokenDropsTheLoginAndOpensLogin() throws Exception {
        login();
        // With a changed token the server refuses the user-info call; the app then clears the Hawk
        // login and opens login.
        server.section("users").get(0).getAsJsonObject().addProperty("token", "other");
        openMineTab();
        waitFor(() -> Hawk.get("login") == null);
        assertEquals(LoginActivity.class.getName(), nextStarted());
    }

    @Test
    public void chatOpensAndATypedMessageIsListed() throws Exception {
        login();
        View mine = openMineTab();
        // a connection change without a state, or with one the SDK lists no action for, is ignored
        main.sendBroadcast(new Intent("com.zaltetro.lib.action.XMPP.CONNECTION_CHANGED"));
        main.sendBroadcast(new Intent("com.zaltetro.lib.action.XMPP.CONNECTION_CHANGED").putExtra("new_state", 7));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The title bar's left button opens the chat.
        mine.findViewById(R.id.title_bar_left).performClick();
        Intent chatIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(KFChatActivity.class.getName(), chatIntent.getComponent().getClassName());
        KFChatActivity chat = Robolectric.buildActivity(KFChatActivity.class, chatIntent).setup().get();
        // Walks the whole view tree and keeps the ListView, the last EditText found and the button
        // labelled send.
        List<View> views = new ArrayList<>();
        collect(chat.getWindow().getDecorView(), views);
        ListView list = null;
        EditText input = null;
        Button send = null;
        for (View v : views) {
            if (v instanceof ListView) {
                list = (ListView) v;
            } else if (v instanceof EditText) {
                input = (EditText) v;
            } else if (v instanceof Button && "发送".equals(((Button) v).getText().toString())) {
                send = (Button) v;
            }
        }
        // Sending adds one row at the end; that row's first child holds the typed text.
        int before = list.getAdapter().getCount();
        input.setText("你好，在吗");
        send.performClick();
        assertEquals(before + 1, list.getAdapter().getCount());
        // The row view is made straight from the adapter rather than taken from the laid-out list.
        View row = list.getAdapter().getView(before, null, list);
        assertEquals("你好，在吗", ((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString());
        // a tap on the row's blank area hides the SDK's panels
        chat.c_2.setVisibility(View.VISIBLE);
        row.performClick();
        assertEquals(View.GONE, chat.c_2.getVisibility());
    }

    /**
     * Adds every view of the tree depth-first, each parent before its children.
     */
    private static void collect(View v, List<View> into) {
        into.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }
}
