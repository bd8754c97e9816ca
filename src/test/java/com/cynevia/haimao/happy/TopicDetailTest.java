/*
 * Exercises the topic detail screen and the comment-thread screen, checking both the views and
 * what the server stored or logged. Detail tests open screens with openTopic and post with reply.
 * Thread tests reach TopicDetailActivity only by tapping the second comment row of topic 2, so
 * threadIntent needs that topic to have at least two comments. Several tests point one route at
 * DOWN to fail a single request, then call registerRoutes before the next step. Extra comments are
 * made by deep-copying a stored comment and giving each copy a new id from 200 up.
 */
package com.cynevia.haimao.happy;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.login.LoginBean;
import com.cynevia.haimao.constant.HawkConstant;
import com.cynevia.haimao.network.uploadfile.LoadFileManager;
import com.cynevia.haimao.ui.LoginActivity;
import com.cynevia.haimao.ui.happy.HappyPaperDetailActivity;
import com.cynevia.haimao.ui.happy.PreViewActivity;
import com.cynevia.haimao.ui.happy.TopicDetailActivity;
import com.cynevia.haimao.widgets.pulltorefresh.PullToRefreshLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Read a topic and its images, comments with flowers, collect, follow, reply, a thread. */
public class TopicDetailTest extends HappyTestCase {

    @Test
    public void topicShowsBodyAndImagesCountsOneViewAndPreviewsTheTappedImage() throws Exception {
        HappyPaperDetailActivity detail = openTopic(2);
        // The topic body is rendered as HTML in a WebView, and the shadow returns the data last
        // passed to loadDataWithBaseURL.
        String html = shadowOf((WebView) detail.findViewById(R.id.text_paper_detail_content)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<h1>周末去哪儿玩</h1><p>推荐几个好去处</p><p>欢迎补充</p>"));
        // Image URLs in the body are absolute on the server's base URL, and the server really
        // serves the picture as a PNG.
        String picture = server.baseUrl() + "img/topic-2-2.png";
        assertTrue(html.contains("\"" + picture + "\""));
        assertTrue(served(picture).startsWith("image/png\n"));
        assertEquals("小嗨", text(detail, R.id.title_user_name));
        assertEquals("金牛座", text(detail, R.id.age_content));
        // The WATCH_NUM key appearing in Hawk marks that the view was counted, after which the
        // stored viewNum reads 41.
        waitFor(() -> Hawk.get(HawkConstant.WATCH_NUM) != null);
        assertEquals(41, stored("topics", 2).get("viewNum").getAsInt());
        // Opening the same topic a second time sends no second topicClick request, so a view is
        // counted only once.
        openTopic(2);
        assertEquals(1, server.requests("topic/topicClick").size());

        // imgPosition(1) acts as a tap on the second image and starts PreViewActivity.
        detail.imgPosition(1);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        ActivityController<PreViewActivity> preview = Robolectric.buildActivity(PreViewActivity.class, intent).setup();
        ViewPager pager = preview.get().findViewById(R.id.view_pager_preview);
        // The pager holds all three images and opens on the tapped index, 1.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        // After a pause and resume the pager must stay on page 2, where the user moved it, not go
        // back to the starting index.
        preview.pause().resume();
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void replyShowsFirstAndFlowerCollectFollowKeepTheirCounts() throws Exception {
        login();
        HappyPaperDetailActivity detail = openTopic(2);
        final RecyclerView list = detail.findViewById(R.id.paper_detail_recycler_view);
        // Topic 2 starts with two comments.
        assertEquals(2, list.getAdapter().getItemCount());

        reply(detail, "我也想去");
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        layoutToContent(list);
        // The new reply goes in at the top, so the count becomes 3 and row 0 holds its text.
        assertEquals("我也想去", text(list.getChildAt(0), R.id.paper_comment_content));
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());

        // Comment 101 was row 1 before the reply and is row 2 now; its flower tap raises the shown
        // count to 2 and adds user 1 to its agreers.
        final View row = list.getChildAt(2);
        assertEquals("去海边吧", text(row, R.id.paper_comment_content));
        row.findViewById(R.id.paper_rb_flower).performClick();
        waitFor(() -> "2".equals(text(row, R.id.paper_flower_num)));
        assertTrue(stored("topicComments", 101).getAsJsonArray("agreers").contains(new JsonPrimitive(1)));

        final HappyPaperDetailActivity other = openTopic(4);
        CheckBox collect = other.findViewById(R.id.btn_topic_collection);
        // Topic 4 is already collected by user 1, so the box starts checked. Unchecking and
        // checking again moves the count to 0 and back to 1, and the stored collectors end with a
        // single entry, so there is no duplicate.
        assertTrue(collect.isChecked());
        collect.performClick();
        waitFor(() -> "0".equals(text(other, R.id.topic_collection_num)));
        collect.performClick();
        waitFor(() -> "1".equals(text(other, R.id.topic_collection_num)));
        assertEquals(1, stored("topics", 4).getAsJsonArray("collectors").size());

        other.findViewById(R.id.btn_add_watch).performClick();
        // Following sends targetUserId 2, topic 4's author, and the newest record in "follows"
        // links user 1 to user 2.
        waitFor(() -> server.requests("users/addUsersFollower").size() == 1);
        assertEquals("2", server.requests("users/addUsersFollower").get(0).param("targetUserId"));
        JsonObject follow = server.section("follows").get(server.section("follows").size() - 1).getAsJsonObject();
        assertEquals(1, follow.get("userId").getAsInt());
        assertEquals(2, follow.get("targetUserId").getAsInt());
    }

    @Test
    public void aNewUsersTopicOpensWithItsComments() throws Exception {
        // The id and token from newUser's LoginBean fill the topic form, which is uploaded with an
        // empty file list and a null callback.
        LoginBean fresh = newUser("13900000009", "新人");
        Map<String, String> form = new HashMap<>();
        form.put("userId", String.valueOf(fresh.getData().getUserId()));
        form.put("token", fresh.getData().getToken());
        form.put("title", "新人报到");
        form.put("content", "你好");
        LoadFileManager.getInstance().upLoadFileCommon(form, new ArrayList<>(), LoadFileManager.topicUrl, null);
        JsonArray topics = server.section("topics");
        // A seventh entry in "topics" shows the upload was stored, and its id is used to open the
        // topic.
        waitFor(() -> topics.size() == 7);
        HappyPaperDetailActivity detail = openTopic(topics.get(6).getAsJsonObject().get("id").getAsInt());
        assertEquals("新人", text(detail, R.id.title_user_name));
        reply(detail, "沙发");
        RecyclerView list = detail.findViewById(R.id.paper_detail_recycler_view);
        // A topic with no comments reaches one item after its first reply.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
    }

    /**
     * Row 1 of topic 2 before any reply is comment 101, so the intent returned opens that
     * comment's thread.
     */
    private Intent threadIntent() throws Exception {
        HappyPaperDetailActivity detail = openTopic(2);
        RecyclerView comments = detail.findViewById(R.id.paper_detail_recycler_view);
        layoutToContent(comments);
        comments.getChildAt(1).performClick();
        return shadowOf(detail).getNextStartedActivity();
    }

    private TopicDetailActivity openThread() throws Exception {
        return Robolectric.buildActivity(TopicDetailActivity.class, threadIntent()).setup().get();
    }

    @Test
    public void collectBeforeTheTopicIsIgnoredAndAReplyEmptiesTheListUntilItReloads() throws Exception {
        login();
        // With topicById failing the topic never loads, and a collect tap must leave the box
        // unchecked.
        server.route("topic/topicById", DOWN);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HappyPaperDetailActivity.class).putExtra("topicId", 4);
        CheckBox collect = Robolectric.buildActivity(HappyPaperDetailActivity.class, intent).setup().get().findViewById(R.id.btn_topic_collection);
        collect.performClick();
        assertFalse(collect.isChecked());
        server.registerRoutes();

        HappyPaperDetailActivity detail = openTopic(2);
        RecyclerView list = detail.findViewById(R.id.paper_detail_recycler_view);
        layoutToContent(list);
        // The reply itself succeeds, but the list reload that follows it fails. The list is
        // expected to be emptied before that reload, so no rows are shown.
        server.route("topicComment/topicCommentList", DOWN);
        reply(detail, "我也想去");
        waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
        layoutToContent(list);
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void commentsLoadAgainAfterAFailedLoadMore() throws Exception {
        // Five copies of comment 103 with ids 200 to 204, so the detail has more comments for
        // load-more to ask for.
        for (int i = 0; i < 5; i++) {
            JsonObject c = stored("topicComments", 103).deepCopy();
            c.addProperty("id", 200 + i);
            server.section("topicComments").add(c);
        }
        login();
        HappyPaperDetailActivity detail = openTopic(2);
        RecyclerView list = detail.findViewById(R.id.paper_detail_recycler_view);
        server.route("topicComment/topicCommentList", DOWN);
        // load-more runs with the comment list route down, and the private isLoadMore flag going
        // back to false shows the failed load finished.
        detail.onLoadMore((PullToRefreshLayout) detail.findViewById(R.id.pull_refresh_paper_layout));
        waitFor(() -> !ReflectionHelpers.<Boolean>getField(detail, "isLoadMore"));
        server.registerRoutes();
        // With routes restored, a reply still reloads the list to five items with the reply on
        // top, so the failed load-more left nothing that blocks the next load.
        reply(detail, "我也想去");
        waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        layoutToContent(list);
        assertEquals("我也想去", text(list.getChildAt(0), R.id.paper_comment_content));
    }

    @Test
    public void threadPostBeforeAnyPageShowsPageOneAndAFailedPostKeepsItsText() throws Exception {
        login();
        // The intent is taken before the route fails, so the detail screen behind it loads
        // normally and only the thread's own list request fails.
        Intent intent = threadIntent();
        server.route("topicComment/topicCommentList", DOWN);
        TopicDetailActivity thread = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        // Two list requests are logged: the detail screen's, and the thread's first one, which
        // failed.
        waitFor(() -> server.requests("topicComment/topicCommentList").size() == 2);
        server.registerRoutes();
        EditText edit = thread.findViewById(R.id.edit_answer_content);
        edit.setText("好主意");
        thread.findViewById(R.id.answer_tip).performClick();
        RecyclerView list = thread.findViewById(R.id.topic_detail_recycler_view);
        // Posting before any page has loaded still shows page one afterwards: the thread's one
        // existing reply plus the new post, two items.
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        // With addTopicComment failing, the post ends in the failure toast and the typed text
        // stays in the field for another try.
        server.route("topicComment/addTopicComment", DOWN);
        edit.setText("再说一遍");
        thread.findViewById(R.id.answer_tip).performClick();
        waitFor(() -> "评论失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("再说一遍", edit.getText().toString());
    }

    @Test
    public void threadReplyToARowShowsItsFloor() throws Exception {
        login();
        TopicDetailActivity thread = openThread();
        final RecyclerView list = thread.findViewById(R.id.topic_detail_recycler_view);
        // The thread opens with one reply, and sending empty input only shows the empty-content
        // toast.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("猫猫", text(thread, R.id.paper_nick_name));
        thread.findViewById(R.id.answer_tip).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());

        layoutToContent(list);
        // Tapping a row makes the next post a reply to it, and the hint names that row's floor, 1,
        // and its author.
        list.getChildAt(0).performClick();
        EditText edit = thread.findViewById(R.id.edit_answer_content);
        assertEquals("回复1楼:小嗨", edit.getHint().toString());
        edit.setText("好主意");
        thread.findViewById(R.id.answer_tip).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        layoutToContent(list);
        // The post's text is prefixed with the floor it answers, 1#, and the post itself takes
        // floor 2#, one past the existing row.
        assertEquals("回复1#:好主意", text(list.getChildAt(1), R.id.topic_answer_item_content));
        assertEquals("2#", text(list.getChildAt(1), R.id.floor_num));
        JsonArray all = server.section("topicComments");
        JsonObject stored = all.get(all.size() - 1).getAsJsonObject();
        // The stored comment keeps the thread root 101 as parentId and the tapped row, 102, as
        // replyCommentId.
        assertEquals(101, stored.get("parentId").getAsInt());
        assertEquals(102, stored.get("replyCommentId").getAsInt());
    }

    @Test
    public void threadLoadMoreAsksForTheNextPage() throws Exception {
        // Eleven copies of comment 102 with ids 200 to 210 and increasing createTime minutes bring
        // the thread to 12 replies. With page one showing 10, two are left for page two.
        for (int i = 0; i < 11; i++) {
            JsonObject c = stored("topicComments", 102).deepCopy();
            c.addProperty("id", 200 + i);
            c.addProperty("createTime", "2024-05-03 10:" + (10 + i) + ":00");
            server.section("topicComments").add(c);
        }
        login();
        TopicDetailActivity thread = openThread();
        final RecyclerView list = thread.findViewById(R.id.topic_detail_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        thread.onLoadMore((PullToRefreshLayout) thread.findViewById(R.id.topic_detail_prl));
        // The third list request, after the detail's and the thread's first page, must ask for
        // currPage 2.
        waitFor(() -> server.requests("topicComment/topicCommentList").size() == 3);
        List<com.cynevia.haimao.server.MallServer.Request> asked = server.requests("topicComment/topicCommentList");
        assertEquals("2", asked.get(2).param("currPage"));
        waitFor(() -> list.getAdapter().getItemCount() == 12);

        ((EditText) thread.findViewById(R.id.edit_answer_content)).setText("第十三楼");
        // A post made after load-more is appended as item 13 instead of resetting the list to page
        // one.
        thread.findViewById(R.id.answer_tip).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 13);
    }

    @Test
    public void emptyOrLoggedOutReplyIsRefusedAndCollectNeedsLogin() throws Exception {
        // With no login, an empty reply is refused locally with a toast and sends nothing. A
        // non-empty reply opens LoginActivity and also sends no request.
        HappyPaperDetailActivity detail = openTopic(2);
        reply(detail, "");
        assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("topicComment/addTopicComment").isEmpty());

        reply(detail, "路过");
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.requests("topicComment/addTopicComment").isEmpty());

        CheckBox collect = detail.findViewById(R.id.btn_topic_collection);
        collect.performClick();
        assertFalse(collect.isChecked());
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
