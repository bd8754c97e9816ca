/*
 * Robolectric tests for the share panel of PaperActivity and for LeaveWordActivity, the screen
 * where a message is written with up to three photos. PaperActivity is built directly from an
 * intent carrying `webUrl` and `guideId`, without going through the guide list. `openLeaveWord`
 * taps the floating button, grants the camera permission and builds the composer from the started
 * intent. Photos come back to the composer through `receiveResult`: the album picker returns paths
 * under `SELECTED_PHOTOS`, while a camera shot returns no data. Sending posts the text and the
 * files to `guideComment/addGuideComment`, which the tests check in the server's records.
 */
package com.cynevia.haimao.guide;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.cynevia.haimao.AppTestCase;
import com.cynevia.haimao.R;
import com.cynevia.haimao.ui.guide.LeaveWordActivity;
import com.cynevia.haimao.ui.guide.PaperActivity;
import com.google.gson.JsonObject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Share, and leave a message with photos from the album or the camera. */
public class LeaveWordAndShareTest extends AppTestCase {

    /**
     * Passed as the `webUrl` extra; the share test expects this same string back as the share
     * target URL.
     */
    private static final String ARTICLE = "http://127.0.0.1/guide/article_1.html";

    @Test
    public void shareSendsTheArticleUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaperActivity.class)
                .putExtra("webUrl", ARTICLE).putExtra("guideId", 1);
        PaperActivity paper = Robolectric.buildActivity(PaperActivity.class, intent).setup().get();
        // The title bar button opens the share panel as a fragment, so pending transactions are
        // run before its buttons are looked up.
        paper.findViewById(R.id.title_bar_right).performClick();
        paper.getSupportFragmentManager().executePendingTransactions();
        paper.findViewById(R.id.btn_share_pyq).performClick();
        List<ShareAction> shares = ShareAction.getShares();
        // The last recorded ShareAction is the one this tap created.
        ShareAction share = shares.get(shares.size() - 1);
        assertEquals(ARTICLE, share.getTargetUrl());
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, share.getPlatform());
        assertEquals("WEIXIN_CIRCLE分享成功啦", ShadowToast.getTextOfLatestToast());
        paper.findViewById(R.id.btn_cancel).performClick();
        paper.getSupportFragmentManager().executePendingTransactions();
        // After cancel and the fragment transaction, the panel's layout is gone from the view
        // hierarchy.
        assertNull(paper.findViewById(R.id.relative_shared_layout));
    }

    private LeaveWordActivity openLeaveWord() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaperActivity.class)
                .putExtra("webUrl", ARTICLE).putExtra("guideId", 1);
        PaperActivity paper = Robolectric.buildActivity(PaperActivity.class, intent).setup().get();
        paper.findViewById(R.id.floating_layout).performClick();
        Intent next = shadowOf(paper).getNextStartedActivity();
        assertEquals(LeaveWordActivity.class.getName(), next.getComponent().getClassName());
        // The camera permission is granted before the composer is built, so choosing 拍照 starts the
        // camera instead of being refused.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return Robolectric.buildActivity(LeaveWordActivity.class, next).setup().get();
    }

    /** Taps the upload tile, then 相册; returns the picker intent started, or null. */
    private Intent pickFromAlbum(LeaveWordActivity activity) {
        chooseUpload(activity.findViewById(R.id.leave_word_recycler_view), "相册");
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void messageWithTwoPhotosReachesTheServer() throws Exception {
        login();
        final LeaveWordActivity activity = openLeaveWord();
        Intent picker = pickFromAlbum(activity);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos(2)));
        ((EditText) activity.findViewById(R.id.edt_guide_comment)).setText("好文章");
        activity.findViewById(R.id.title_bar_text_right).performClick();
        waitFor(() -> activity.isFinishing());
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        // The single request's multipart part `files` must hold both photos. The new comment is
        // stored at index 3 of `guideComments`, with its text and two images.
        assertEquals(2, server.requests("guideComment/addGuideComment").get(0).files.get("files").size());
        JsonObject stored = server.section("guideComments").get(3).getAsJsonObject();
        assertEquals("好文章", stored.get("content").getAsString());
        assertEquals(2, stored.getAsJsonArray("imgList").size());
    }

    @Test
    public void cameraAndAlbumPhotosReachTheServerAndACancelledShotAddsNothing() throws Exception {
        login();
        final LeaveWordActivity activity = openLeaveWord();
        chooseUpload(activity.findViewById(R.id.leave_word_recycler_view), "拍照");
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is asked to write to a `content` Uri in `EXTRA_OUTPUT`, which is why a
        // successful shot is returned below with null data.
        assertEquals("content", output.getScheme());
        // The cancelled shot must add nothing. The successful shot plus one album photo make the 2
        // files uploaded.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_CANCELED, null);
        chooseUpload(activity.findViewById(R.id.leave_word_recycler_view), "拍照");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        shadowOf(activity).receiveResult(pickFromAlbum(activity), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos(1)));
        activity.findViewById(R.id.title_bar_text_right).performClick();
        waitFor(() -> activity.isFinishing());
        assertEquals(2, server.requests("guideComment/addGuideComment").get(0).files.get("files").size());
    }

    @Test
    public void atMostThreePhotosAndEmptyMessageRefused() throws Exception {
        login();
        LeaveWordActivity activity = openLeaveWord();
        // Sending with no text is refused with a toast before any photo is chosen.
        activity.findViewById(R.id.title_bar_text_right).performClick();
        assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());

        Intent picker = pickFromAlbum(activity);
        // The picker gets `MAX_COUNT` 3 with no photos chosen and 1 once two are chosen. A
        // cancelled result changes nothing, and the following result adds the third photo.
        assertEquals(3, picker.getIntExtra("MAX_COUNT", 0));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos(2)));
        picker = pickFromAlbum(activity);
        assertEquals(1, picker.getIntExtra("MAX_COUNT", 0));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos(1)));
        // With three photos the picker is not started at all and a toast explains the limit. The
        // grid holds 4 items, the three photos plus the upload tile.
        assertNull(pickFromAlbum(activity));
        assertEquals("上传照片不能超过三张", ShadowToast.getTextOfLatestToast());
        RecyclerView grid = activity.findViewById(R.id.leave_word_recycler_view);
        assertEquals(4, grid.getAdapter().getItemCount());
    }
}
