/*
 * Exercises the feedback form: sending text, the length rule, adding photos through the upload
 * tile's sheet, and leaving the screen after a send. Photo picks come back through receiveResult
 * with the intent the activity started, so each pick first has to be chosen from the sheet. In
 * these tests the upload tile is always the grid's last cell, with picked photos placed before it.
 * The server's feedbacks section and its request log confirm what was sent.
 */
package com.cynevia.haimao.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.cynevia.haimao.R;
import com.cynevia.haimao.ui.mine.FeedBackActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback is sent and the form cleared; a picked photo shows; empty or over-long text is refused. */
public class FeedBackTest extends MineTestCase {

    @Test
    public void feedbackIsSentAndTheTextCleared() throws Exception {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        final View root = activity.getWindow().getDecorView();
        type(root, R.id.edt_feedback, "希望多上新品");
        activity.findViewById(R.id.title_bar_text_right).performClick();
        // After the success toast, the text box is emptied.
        waitFor(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(root, R.id.edt_feedback));
        assertEquals("希望多上新品", server.section("feedbacks").get(0).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void aPickedPhotoShowsBeforeTheUploadTile() throws Exception {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.feed_back_grid);
        layout(grid);
        // With no photos yet, the grid holds only the upload tile, at position 0.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册").performClick();
        // A real temporary file, so the returned path exists.
        String photo = File.createTempFile("photo", ".jpg").getAbsolutePath();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Collections.singletonList(photo))));
        layout(grid);
        // Photo then tile gives two cells.
        assertEquals(2, grid.getChildCount());
        assertEquals(photo, grid.getAdapter().getItem(0));
    }

    @Test
    public void emptyAndOverLongTextAreRefused() throws Exception {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // Sending with nothing typed is refused at once, with no request made.
        activity.findViewById(R.id.title_bar_text_right).performClick();
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        StringBuilder text = new StringBuilder();
        // 230 characters break the limit, so 230 itself is refused and 229 passes.
        for (int i = 0; i < 230; i++) {
            text.append('字');
        }
        type(root, R.id.edt_feedback, text.toString());
        activity.findViewById(R.id.title_bar_text_right).performClick();
        assertEquals("字数不能超过230", ShadowToast.getTextOfLatestToast());
        type(root, R.id.edt_feedback, text.substring(1));
        activity.findViewById(R.id.title_bar_text_right).performClick();
        waitFor(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
        // Only the accepted send reached the server.
        assertEquals(1, server.requests("app/feedback").size());
        assertTrue(server.section("feedbacks").size() == 1);
    }

    /** Taps the upload tile, the last cell, and then this item of its sheet. */
    private static void chooseUpload(GridView grid, String item) {
        layout(grid);
        // The last index is count - 1; with only the tile present it is 0.
        int last = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getChildAt(last), last, 0);
        viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item).performClick();
    }

    @Test
    public void cameraAndAlbumResultsAddEachPhotoOnce() throws Exception {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.feed_back_grid);
        chooseUpload(grid, "拍照");
        // A cancelled camera result adds nothing, leaving just the tile.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(1, grid.getAdapter().getCount());
        chooseUpload(grid, "拍照");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        ArrayList<String> picked = photos(1);
        for (int i = 0; i < 2; i++) {
            chooseUpload(grid, "相册");
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));
        }
        // The camera photo, the album photo once despite two picks, then the tile: three cells,
        // with the album photo at index 1.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(picked.get(0), grid.getAdapter().getItem(1));
    }

    @Test
    public void leavingBeforeTheLoaderClosesIsNoCrash() throws Exception {
        ActivityController<FeedBackActivity> controller = Robolectric.buildActivity(FeedBackActivity.class).setup();
        FeedBackActivity activity = controller.get();
        type(activity.getWindow().getDecorView(), R.id.edt_feedback, "希望多上新品");
        activity.findViewById(R.id.title_bar_text_right).performClick();
        waitFor(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
        // After the send, the activity pauses, saves state and stops; idling two seconds runs the
        // delayed work while it is stopped.
        controller.pause().saveInstanceState(new Bundle()).stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        controller.restart().resume();
        // After restart and resume, no fragment is left attached.
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }
}
