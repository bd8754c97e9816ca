/*
 * Opens the 来嗨 tab through happyList and checks the topic list against the server's stored data
 * and its request log. The first test logs in, reads the first page, drags the pull-to-refresh
 * layout to load page two, then collects the first row and taps its content and avatar, checking
 * the intent each tap starts. The other two tests collect with no login and with a token the
 * server refuses, and expect the box to end unchecked and the count to stay 0 once the row is
 * bound again.
 */
package com.cynevia.haimao.happy;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.login.LoginBean;
import com.cynevia.haimao.guide.GuideTest;
import com.cynevia.haimao.ui.LoginActivity;
import com.cynevia.haimao.ui.MainActivity;
import com.cynevia.haimao.ui.happy.HappyPaperDetailActivity;
import com.cynevia.haimao.ui.mine.MyTextActivity;
import com.cynevia.haimao.widgets.pulltorefresh.PullToRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.JsonPrimitive;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The topic list with paging, collect from the list, open a topic or its author's posts. */
public class HappyListTest extends HappyTestCase {

    @Test
    public void topicListPagesCollectsAndOpensTopicOrAuthor() throws Exception {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = happyList(main);
        // The first page holds five topics, and a sixth can only come from page two.
        assertEquals(5, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("夜跑打卡", text(row, R.id.happy_text_title));

        // Dragging the pull-to-refresh layout asks for the next page, and the item count going
        // from 5 to 6 shows that page was appended.
        GuideTest.drag((PullToRefreshLayout) main.findViewById(R.id.happy_pull_refresh_layout), 400, 0);
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        // The most recent topicList request in the server log must carry currPage 2, so the drag
        // asked for the second page.
        List<com.cynevia.haimao.server.MallServer.Request> asked = server.requests("topic/topicList");
        assertEquals("2", asked.get(asked.size() - 1).param("currPage"));

        ((CheckBox) row.findViewById(R.id.happy_collect_radio)).performClick();
        // The row's count reaching 1 and user 1 joining topic 6's collectors tie the first row to
        // topic 6.
        waitFor(() -> "1".equals(text(list.getChildAt(0), R.id.happy_collect_num)));
        assertTrue(stored("topics", 6).getAsJsonArray("collectors").contains(new JsonPrimitive(1)));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        row.findViewById(R.id.happy_text_content).performClick();
        // getNextStartedActivity takes intents off Robolectric's queue, so each tap is checked
        // against the intent it started.
        Intent topic = shadowOf(main).getNextStartedActivity();
        assertEquals(HappyPaperDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(6, topic.getIntExtra("topicId", -1));

        row.findViewById(R.id.happy_head_img).performClick();
        Intent author = shadowOf(main).getNextStartedActivity();
        assertEquals(MyTextActivity.class.getName(), author.getComponent().getClassName());
        // The avatar tap passes the author as targetId 2 and the logged-in user as userId 1.
        assertEquals(2, author.getIntExtra("targetId", 0));
        assertEquals(1, author.getIntExtra("userId", 0));
    }

    @Test
    public void loggedOutCollectRevertsAndRemindersNeedLogin() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = happyList(main);
        CheckBox collect = list.getChildAt(0).findViewById(R.id.happy_collect_radio);
        collect.performClick();
        assertFalse(collect.isChecked());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // rebound forces a fresh bind, so the 0 comes from the adapter's data and not from a label
        // the click may have changed.
        assertEquals("0", rebound(list));
        main.findViewById(R.id.title_bar_text_right).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Neither the collect tap nor the title-bar button reached the collection endpoint.
        assertTrue(server.requests("topic/addOrRmCollection").isEmpty());
    }

    @Test
    public void refusedCollectRevertsBoxAndCount() throws Exception {
        // The stored login carries the token "old", and the server answers the collect with the
        // login-required toast.
        Hawk.put("login", new Gson().fromJson("{\"resultCode\":200,\"data\":{\"userId\":1,\"token\":\"old\"}}", LoginBean.class));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = happyList(main);
        CheckBox collect = list.getChildAt(0).findViewById(R.id.happy_collect_radio);
        collect.performClick();
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(collect.isChecked());
        assertEquals("0", rebound(list));
    }

    /** The first row's collect count once the list binds it again. */
    private static String rebound(RecyclerView list) {
        // notifyItemChanged followed by a layout pass rebinds row 0, so the count is read from the
        // row as bound again.
        list.getAdapter().notifyItemChanged(0);
        layoutToContent(list);
        return text(list.getChildAt(0), R.id.happy_collect_num);
    }
}
