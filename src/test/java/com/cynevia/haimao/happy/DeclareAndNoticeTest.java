/*
 * Robolectric tests for posting a topic from DeclareActivity and for NoticeActivity, the list of
 * reminders of replies. They use the HappyTestCase helpers (`happyList`, `openTopic`, `reply`,
 * `loginAsAuthor`, `stored`, `DOWN`) with the in-process `server`. The last test swaps the
 * `topicComment/topicCommentMsg` endpoint with `server.route` to make loads fail and puts the
 * normal routes back with `server.registerRoutes` before the next step. It then cycles the
 * activity through its lifecycle to check that the list returns to page one.
 */
package com.cynevia.haimao.happy;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cynevia.haimao.R;
import com.cynevia.haimao.server.MallServer;
import com.cynevia.haimao.ui.MainActivity;
import com.cynevia.haimao.ui.happy.DeclareActivity;
import com.cynevia.haimao.ui.happy.NoticeActivity;
import com.cynevia.haimao.widgets.image.MultiImageView;
import com.cynevia.haimao.widgets.pulltorefresh.PullToRefreshLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Post a topic with photos, and the reminders of replies to me. */
public class DeclareAndNoticeTest extends HappyTestCase {

    @Test
    public void postedTopicWithPhotosAppearsFirstInTheList() throws Exception {
        login();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        final RecyclerView list = happyList(main);
        // Only READ_EXTERNAL_STORAGE is granted at first, so the first 拍照 is refused with a toast;
        // once CAMERA is granted the camera opens.
        main.findViewById(R.id.happy_declare).performClick();
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        DeclareActivity declare = Robolectric.buildActivity(DeclareActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        RecyclerView grid = declare.findViewById(R.id.declare_word_recycler_view);
        chooseUpload(grid, "拍照");
        assertEquals("您已拒绝了相机请求权限", ShadowToast.getTextOfLatestToast());
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        chooseUpload(grid, "拍照");
        // The cancelled shot adds nothing. The successful shot and the one album photo make up the
        // two images the posted topic must show.
        shadowOf(declare).receiveResult(shadowOf(declare).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        chooseUpload(grid, "拍照");
        shadowOf(declare).receiveResult(shadowOf(declare).getNextStartedActivity(), Activity.RESULT_OK, null);
        chooseUpload(grid, "相册");
        shadowOf(declare).receiveResult(shadowOf(declare).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos(1)));
        ((EditText) declare.findViewById(R.id.declare_edt_title)).setText("新话题");
        ((EditText) declare.findViewById(R.id.declare_edt_content)).setText("带两张图");
        declare.findViewById(R.id.declare).performClick();
        waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));

        // Pausing and resuming MainActivity reloads the list. It grows to 5 with the new topic
        // first.
        controller.pause().resume();
        waitFor(() -> list.getAdapter().getItemCount() == 5 && "新话题".equals(firstTitle(list)));
        MultiImageView images = list.getChildAt(0).findViewById(R.id.happy_multi_image_view);
        // The image view's first child is a group holding one view per image, so its child count
        // is the number of photos shown.
        assertEquals(2, ((ViewGroup) images.getChildAt(0)).getChildCount());
    }

    /**
     * Lays the list out before reading row 0, because it runs inside `waitFor` while the adapter
     * is still changing.
     */
    private static String firstTitle(RecyclerView list) {
        layoutToContent(list);
        return text(list.getChildAt(0), R.id.happy_text_title);
    }

    @Test
    public void replyToMyTopicIsAnUnreadReminderUntilCleared() throws Exception {
        loginAsAuthor();
        // The author's reply adds a fourth record to `topicComments`, at index 3, which the
        // asserts below read.
        reply(openTopic(1), "欢迎欢迎");
        waitFor(() -> server.section("topicComments").size() == 4);

        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        happyList(main);
        // Logged in as the second user, MainActivity shows the unread count in its title bar as
        // "提醒(1)".
        waitFor(() -> "提醒(1)".equals(text(main, R.id.title_bar_text_right)));
        main.findViewById(R.id.title_bar_text_right).performClick();
        NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        final RecyclerView list = notice.findViewById(R.id.notice_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        layoutToContent(list);
        assertEquals("回复了你：欢迎欢迎", text(list.getChildAt(0), R.id.notice_item_answer_content));
        assertEquals("第一次来嗨", text(list.getChildAt(0), R.id.notice_text_title));
        // The row is marked unread although the server then sets `isRead` to 1, because the flag
        // reflects the data as it was when the list was loaded.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.un_read_tag).getVisibility());
        waitFor(() -> server.section("topicComments").get(3).getAsJsonObject().get("isRead").getAsInt() == 1);

        // The clear button empties the list, shows the empty view and marks the stored reminder
        // `cleared`.
        notice.findViewById(R.id.title_bar_text_right).performClick();
        waitFor(() -> notice.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(server.section("topicComments").get(3).getAsJsonObject().get("cleared").getAsBoolean());
    }

    @Test
    public void refreshRetriesAFailedFirstLoadAndComingBackStartsAtPageOneOnce() throws Exception {
        // Eleven reminders for user 1 (ids 300 to 310) are copies of comment 101, enough for a
        // first page of 10 and a second page of 1.
        for (int i = 0; i < 11; i++) {
            JsonObject c = stored("topicComments", 101).deepCopy();
            c.addProperty("id", 300 + i);
            c.addProperty("noticeUserId", 1);
            server.section("topicComments").add(c);
        }
        Bundle bundle = new Bundle();
        // The value returned by `login()` is passed to NoticeActivity in a bundle under "login",
        // itself put in the intent under "login".
        bundle.putSerializable("login", login());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeActivity.class).putExtra("login", bundle);
        // The first load fails with a 500. After exactly one request the normal routes are
        // restored, and a manual `onRefresh` must retry and show the first 10.
        server.route("topicComment/topicCommentMsg", (r) -> MallServer.fail(500, "忙"));
        ActivityController<NoticeActivity> controller = Robolectric.buildActivity(NoticeActivity.class, intent).setup();
        NoticeActivity notice = controller.get();
        PullToRefreshLayout pull = notice.findViewById(R.id.notice_pull_refresh_layout);
        RecyclerView list = notice.findViewById(R.id.notice_recycler_view);
        waitFor(() -> server.requests("topicComment/topicCommentMsg").size() == 1);
        server.registerRoutes();
        notice.onRefresh(pull);
        waitFor(() -> list.getAdapter().getItemCount() == 10);

        // Each load-more runs once against `DOWN` and once against a 500 failure. The test waits
        // for the private `isLoadMore` flag to drop, then restarts the screen and expects one more
        // `closeCommentMsg` request and the list back at 10.
        for (MallServer.Route down : new MallServer.Route[]{DOWN, (r) -> MallServer.fail(500, "忙")}) {
            server.route("topicComment/topicCommentMsg", down);
            notice.onLoadMore(pull);
            waitFor(() -> !ReflectionHelpers.<Boolean>getField(notice, "isLoadMore"));
            server.registerRoutes();
            int closed = server.requests("topicComment/closeCommentMsg").size();
            controller.pause().stop().restart().resume();
            waitFor(() -> server.requests("topicComment/closeCommentMsg").size() == closed + 1);
            assertEquals(10, list.getAdapter().getItemCount());
        }
        // A load-more that works shows all 11. Coming back still resets the list to the first page
        // of 10.
        notice.onLoadMore(pull);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        int closed = server.requests("topicComment/closeCommentMsg").size();
        controller.pause().stop().restart().resume();
        waitFor(() -> server.requests("topicComment/closeCommentMsg").size() == closed + 1);
        assertEquals(10, list.getAdapter().getItemCount());
    }
}
