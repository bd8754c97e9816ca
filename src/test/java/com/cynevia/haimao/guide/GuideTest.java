/*
 * Robolectric tests for the guide tab of MainActivity, the article screen PaperActivity with its
 * comment list, the zoomable image viewer and the message thread. `guideList` switches
 * MainActivity to its second tab and returns the laid-out guide list. `openArticle` taps the first
 * guide, builds PaperActivity from the started intent, checks the page the WebView was asked to
 * load and then finishes that load by hand so the comments are fetched. It keeps the activity's
 * controller in `article`, so a test can pause and resume the screen afterwards. `drag` stands in
 * for a finger on a PullToRefreshLayout, and the tests use it to trigger paging.
 */
package com.cynevia.haimao.guide;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynevia.haimao.AppTestCase;
import com.cynevia.haimao.R;
import com.cynevia.haimao.ui.LoginActivity;
import com.cynevia.haimao.ui.MainActivity;
import com.cynevia.haimao.ui.guide.LeaveWordActivity;
import com.cynevia.haimao.ui.guide.LeaveWordDetailActivity;
import com.cynevia.haimao.ui.guide.PaperActivity;
import com.cynevia.haimao.ui.guide.PhotoViewActivity;
import com.cynevia.haimao.widgets.image.photoview.PhotoView;
import com.cynevia.haimao.widgets.pulltorefresh.PullToRefreshLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The guide list with paging and collect, an article with its paged comments, flowers and images. */
public class GuideTest extends AppTestCase {

    /** Scrolls the pulled content to its end, then drags a finger over the layout from y0 to y1. */
    public static void drag(PullToRefreshLayout layout, float y0, float y1) {
        // Child 1 is taken as the pulled content. It is measured and laid out at exactly 480x300,
        // because an unmeasured view has no size for the layout's scroll checks to work with.
        View content = layout.getChildAt(1);
        content.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 480, 300);
        // An upward drag (y1 < y0) puts the content at a very large offset so it is at its end for
        // a pull-up; a downward drag leaves it at the top.
        content.scrollTo(0, y1 < y0 ? 100000 : 0);
        // All three events share down time `t` and x = 10. For example `drag(layout, 400, 0)` goes
        // down at y 400, moves to y 0 after 10 ms and lifts at y 0 after 20 ms, a 400-pixel
        // pull-up.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y0, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, y1, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, y1, 0));
    }

    /**
     * Looks up the server's stored record with this id in the named section, so tests can assert
     * on counts the server actually changed.
     */
    private JsonObject stored(String section, int id) {
        return server.findById(server.section(section), id);
    }

    /**
     * Clicks the second tab view inside the tab layout's first child. The pending fragment
     * transaction is then run at once so the list view exists before `findViewById`.
     */
    private RecyclerView guideList(MainActivity main) throws Exception {
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tablayout)).getChildAt(0)).getChildAt(1).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        final RecyclerView list = main.findViewById(R.id.compass_recycler_view);
        // The first page loads asynchronously; `layoutToContent` then lays the list out so
        // `getChildAt` returns real rows.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        layoutToContent(list);
        return list;
    }

    @Test
    public void guideListPagesOnPullUpAndCollectChangesStoredCount() throws Exception {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = guideList(main);
        // The first page holds 5 guides; the pull-up fetches page 2 (`currPage` "2" on the second
        // request), bringing the total to 7.
        assertEquals(5, list.getAdapter().getItemCount());

        drag((PullToRefreshLayout) main.findViewById(R.id.compass_pull_refresh_layout), 400, 0);
        waitFor(() -> list.getAdapter().getItemCount() == 7);
        assertEquals("2", server.requests("guide/guideList").get(1).param("currPage"));

        View row = list.getChildAt(0);
        final TextView count = row.findViewById(R.id.good_num);
        ((CheckBox) row.findViewById(R.id.good_click)).performClick();
        waitFor(() -> "2".equals(count.getText().toString()));
        assertEquals(2, stored("guides", 1).get("collectionNum").getAsInt());
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void collectWhenLoggedOutRevertsAndOpensLogin() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View row = guideList(main).getChildAt(0);
        CheckBox box = row.findViewById(R.id.good_click);
        box.performClick();
        // Logged out, the tap is undone: the box is unchecked again, the count stays "1",
        // LoginActivity is started and no collect request reaches the server.
        assertTrue(!box.isChecked());
        assertEquals("1", ((TextView) row.findViewById(R.id.good_num)).getText().toString());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, server.requests("guide/addOrRmCollection").size());
    }

    /**
     * Controller of the PaperActivity built by the latest `openArticle` call; each call replaces
     * it.
     */
    private ActivityController<PaperActivity> article;

    private PaperActivity openArticle() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        guideList(main).getChildAt(0).findViewById(R.id.guide_title).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        article = Robolectric.buildActivity(PaperActivity.class, intent).setup();
        PaperActivity paper = article.get();
        WebView web = paper.findViewById(R.id.test);
        // The URL must be the server's `guide/article_1.html`. `served` returns the response as
        // its content type followed by the body, so the page must start with "text/html" and
        // contain the article heading.
        assertEquals(server.baseUrl() + "guide/article_1.html", shadowOf(web).getLastLoadedUrl());
        String page = served(shadowOf(web).getLastLoadedUrl());
        assertTrue(page, page.startsWith("text/html") && page.contains("<h1>新手入门指南</h1><p>在商城挑选商品"));
        // The shadow WebView does not complete page loads itself, so the client's `onPageFinished`
        // is called here. The test then waits for the comment list to fill, which it does only
        // after this call.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        final RecyclerView comments = paper.findViewById(R.id.guide_comment_list_view);
        waitFor(() -> comments.getAdapter().getItemCount() > 0);
        layoutToContent(comments);
        return paper;
    }

    @Test
    public void commentsPageOnPullUpAndComingBackStartsAtPageOne() throws Exception {
        // Ten copies of comment 2 with ids 100 to 109 are added, so that the first page fills to
        // 10 and a pull-up brings it to 12.
        for (int i = 0; i < 10; i++) {
            JsonObject comment = stored("guideComments", 2).deepCopy();
            comment.addProperty("id", 100 + i);
            server.section("guideComments").add(comment);
        }
        PaperActivity paper = openArticle();
        final RecyclerView comments = paper.findViewById(R.id.guide_comment_list_view);
        assertEquals(10, comments.getAdapter().getItemCount());
        drag((PullToRefreshLayout) paper.findViewById(R.id.guide_paper_refresh_layout), 400, 0);
        waitFor(() -> comments.getAdapter().getItemCount() == 12);

        // Pausing and resuming, then finishing the page load again, must fetch the comments afresh
        // from page 1 (the third list request carries `currPage` "1") and drop back to 10 rows.
        article.pause().resume();
        WebView web = paper.findViewById(R.id.test);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        waitFor(() -> server.requests("guideComment/guideCommentList").size() == 3);
        assertEquals("1", server.requests("guideComment/guideCommentList").get(2).param("currPage"));
        waitFor(() -> comments.getAdapter().getItemCount() == 10);
    }

    @Test
    public void articleOpensWithItsCommentsAndCountsTheViewOncePerDevice() throws Exception {
        PaperActivity paper = openArticle();
        RecyclerView comments = paper.findViewById(R.id.guide_comment_list_view);
        // Row 1 shows the author's reply under the comment with its "作者回复：" prefix.
        TextView reply = comments.getChildAt(1).findViewById(R.id.rb_leave_comment);
        assertEquals("作者回复：谢谢支持", reply.getText().toString());
        // The first open raises the stored `viewNum` to 11; opening the article again sends no
        // second `guide/addGuideView`, so the view is counted once.
        waitFor(() -> stored("guides", 1).get("viewNum").getAsInt() == 11);
        openArticle();
        assertEquals(1, server.requests("guide/addGuideView").size());
    }

    @Test
    public void flowerIsCountedOncePerUserAndNeedsLogin() throws Exception {
        PaperActivity paper = openArticle();
        RecyclerView comments = paper.findViewById(R.id.guide_comment_list_view);
        CheckBox flower = comments.getChildAt(0).findViewById(R.id.rb_flower);
        // Logged out, a flower tap opens LoginActivity and sends no `addOrRmAgree` request.
        flower.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(paper).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, server.requests("guideComment/addOrRmAgree").size());

        login();
        paper = openArticle();
        comments = paper.findViewById(R.id.guide_comment_list_view);
        flower = comments.getChildAt(0).findViewById(R.id.rb_flower);
        // Logged in, the first tap raises the stored `agreeNum` to 1 and a second tap takes it
        // back to 0, and the row shows "0".
        flower.performClick();
        waitFor(() -> stored("guideComments", 2).get("agreeNum").getAsInt() == 1);
        flower.performClick();
        waitFor(() -> stored("guideComments", 2).get("agreeNum").getAsInt() == 0);
        assertEquals("0", ((TextView) comments.getChildAt(0).findViewById(R.id.guide_flower_num)).getText().toString());
    }

    @Test
    public void articleImageOpensZoomableAndSaves() throws Exception {
        PaperActivity paper = openArticle();
        // `openImage` is called directly with a server URL, and `served` shows the image is
        // delivered as "image/png".
        paper.openImage(server.baseUrl() + "img/a.png");
        assertTrue(served(server.baseUrl() + "img/a.png").startsWith("image/png\n"));
        Intent intent = shadowOf(paper).getNextStartedActivity();
        PhotoViewActivity viewer = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();
        PhotoView photo = viewer.findViewById(R.id.my_photo_view);
        assertEquals(ImageView.ScaleType.MATRIX, photo.getScaleType());
        // A 40x20 bitmap is set so there is an image to save. The long press opens a dialog whose
        // "保存到相册" entry must end in the success toast.
        photo.setImageBitmap(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
        photo.performLongClick();
        viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存到相册").performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void messageThreadShowsItsRowsAndRefusesAnEmptyReply() {
        // Built with no intent. The thread is expected to show 4 rows, refuse an empty reply with
        // a toast, and open LeaveWordActivity from a row's reply button.
        LeaveWordDetailActivity thread = Robolectric.buildActivity(LeaveWordDetailActivity.class).setup().get();
        RecyclerView rows = thread.findViewById(R.id.leave_detail_recycler_view);
        layoutToContent(rows);
        assertEquals(4, rows.getChildCount());
        thread.findViewById(R.id.reply_img).performClick();
        assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
        rows.getChildAt(1).findViewById(R.id.reply).performClick();
        assertEquals(LeaveWordActivity.class.getName(), shadowOf(thread).getNextStartedActivity().getComponent().getClassName());
    }
}
