/*
 * Robolectric tests of MyTextActivity, which holds two MinePaperFragment pages: the one whose
 * "paper" argument is "mine_paper" (my topics) and another one (my comments). open logs in and
 * starts the activity with userId and targetId 1, page picks a fragment by that argument, and list
 * reaches its RecyclerView. The first test waits for one row in each list. The second adds records
 * so the lists load in pages, makes a refresh fail with an unreadable record, and checks that a
 * later load-more appends to the list.
 */
package com.cynevia.haimao.mine;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;

import com.cynevia.haimao.R;
import com.cynevia.haimao.fragments.mine.MinePaperFragment;
import com.cynevia.haimao.server.MallServer;
import com.cynevia.haimao.ui.mine.MyTextActivity;
import com.cynevia.haimao.widgets.pulltorefresh.PullToRefreshLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My published topics and the topics I commented on. */
public class MyTextTest extends MineTestCase {

    private MyTextActivity open() {
        login();
        android.content.Intent intent = new android.content.Intent().putExtra("userId", 1).putExtra("targetId", 1);
        MyTextActivity activity = Robolectric.buildActivity(MyTextActivity.class, intent).setup().get();
        // Runs the fragment transactions queued during setup, so page() can find both fragments in
        // getFragments at once.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity;
    }

    /** The page of "mine_paper" (my topics) or of my comments. */
    private static MinePaperFragment page(MyTextActivity activity, boolean topics) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The comparison with topics selects the page: true gives the fragment whose "paper"
            // is "mine_paper", false gives the first other MinePaperFragment; with no match page
            // returns null and list() then throws NullPointerException.
            if (f instanceof MinePaperFragment && "mine_paper".equals(f.getArguments().getString("paper")) == topics) {
                return (MinePaperFragment) f;
            }
        }
        return null;
    }

    private static RecyclerView list(MinePaperFragment page) {
        return page.getView().findViewById(R.id.mine_text_recycler_view);
    }

    @Test
    public void myTopicsAndMyCommentsAreListed() throws Exception {
        MyTextActivity activity = open();
        final RecyclerView mine = list(page(activity, true));
        final RecyclerView comments = list(page(activity, false));
        // Each list loads on its own, so the wait needs both counts at one.
        waitFor(() -> mine.getAdapter().getItemCount() == 1 && comments.getAdapter().getItemCount() == 1);
        // getChildAt returns a row view only after the list is laid out, hence this call before
        // reading the first comment row.
        layout(comments);
        assertTrue(text(comments.getChildAt(0), R.id.notice_item_answer_content).startsWith("评论了"));
        assertEquals("我发布的", ((RadioButton) activity.findViewById(R.id.mine_paper)).getText().toString());
    }

    @Test
    public void aLoadMoreAfterAFailedRefreshDoesNotReplaceTheList() throws Exception {
        // Ten copies of topic 1 and of comment 103 take ids 21 to 30 and 201 to 210. With the
        // single record each list shows in the first test, that makes eleven per list, served in
        // pages of 5, 5 and 1, as the later counts of 5, 10 and 11 show.
        for (int i = 1; i <= 10; i++) {
            // deepCopy leaves the stored record untouched when the copy's id is rewritten.
            JsonObject topic = MallServer.findById(server.section("topics"), 1).deepCopy();
            topic.addProperty("id", 20 + i);
            server.section("topics").add(topic);
            JsonObject comment = MallServer.findById(server.section("topicComments"), 103).deepCopy();
            comment.addProperty("id", 200 + i);
            server.section("topicComments").add(comment);
        }
        MyTextActivity activity = open();
        MinePaperFragment topics = page(activity, true);
        MinePaperFragment comments = page(activity, false);
        waitFor(() -> list(topics).getAdapter().getItemCount() == 5 && list(comments).getAdapter().getItemCount() == 5);
        PullToRefreshLayout pull = topics.getView().findViewById(R.id.mine_text_pull_refresh_layout);
        // The same pull layout is handed to both fragments; this load-more brings page 2, taking
        // each list from 5 to 10.
        topics.onLoadMore(pull);
        comments.onLoadMore(pull);
        waitFor(() -> list(topics).getAdapter().getItemCount() == 10 && list(comments).getAdapter().getItemCount() == 10);
        // a record the server cannot read makes both refreshes fail
        JsonObject broken = new JsonObject();
        server.section("topics").add(broken);
        server.section("topicComments").add(broken);
        topics.onRefresh(pull);
        comments.onRefresh(pull);
        // Three requests per endpoint are page 1, page 2 and this refresh. The request count is
        // what shows the refresh ran, since the lists keep their 10 rows.
        waitFor(() -> server.requests("topic/topicList").size() == 3 && server.requests("topicComment/commentByUserId").size() == 3);
        synchronized (server) {
            // Without the broken record the next load-more can succeed, so the page it asks for
            // decides what the list holds.
            server.section("topics").remove(broken);
            server.section("topicComments").remove(broken);
        }
        // The 300 ms wait lets the failed refresh's answer reach both fragments before load-more
        // starts.
        long failed = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > failed);
        topics.onLoadMore(pull);
        comments.onLoadMore(pull);
        // both lists ask for page 3, the one after the last page they showed, and append it
        waitFor(() -> server.requests("topic/topicList").size() == 4 && server.requests("topicComment/commentByUserId").size() == 4);
        // Another 300 ms lets page 3 arrive. The 10 rows already shown plus page 3's one record
        // give 11.
        long answered = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > answered);
        assertEquals(11, list(topics).getAdapter().getItemCount());
        assertEquals(11, list(comments).getAdapter().getItemCount());
    }
}
