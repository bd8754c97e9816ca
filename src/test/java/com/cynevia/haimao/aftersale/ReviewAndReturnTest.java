/*
 * Tests the review and return screens reached from done order 903 in tab 3 of the order list, each
 * opened through open with the row button that starts it. Photos are fed in as activity results by
 * takePhoto and pickPhotos. Each test then checks what the server stored for order detail 9031 or
 * the newest return, or that no request went out. Together they show how photo slots keep or
 * replace results, how the stars and the evaluation check box become scores, and which inputs stop
 * a submit.
 */
package com.cynevia.haimao.aftersale;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cynevia.haimao.R;
import com.cynevia.haimao.ui.mine.CommentOrderActivity;
import com.cynevia.haimao.ui.mine.OrderListActivity;
import com.cynevia.haimao.ui.mine.ReturnGoodsActivity;
import com.cynevia.haimao.widgets.wheel.WheelView;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ReviewAndReturnTest extends AfterSaleTestCase {

    /** The review (评价订单) or return (申请售后) screen of the first product of done order 903. */
    private <T extends Activity> T open(int button, Class<T> screen) throws Exception {
        // Order 903 is the single row of tab 3; the screen is built from the intent the button
        // click started, so it carries that row's product.
        OrderListActivity orders = openOrders(3);
        firstRow(page(orders, 3), 1).findViewById(button).performClick();
        return Robolectric.buildActivity(screen, shadowOf(orders).getNextStartedActivity()).setup().get();
    }

    @Test
    public void reviewReachesTheServerWithItsPhoto() throws Exception {
        CommentOrderActivity review = open(R.id.comment_order, CommentOrderActivity.class);
        // The photo slots are the children of the first child of submit_photo; a slot is clicked
        // before each result is handed in, so the result lands in that slot.
        ViewGroup slots = (ViewGroup) ((ViewGroup) review.findViewById(R.id.submit_photo)).getChildAt(0);
        slots.getChildAt(0).performClick();
        pickPhotos(review, photo("review.jpg"));
        // The middle check box is stored as evaluation 1.
        review.findViewById(R.id.check_box_middle).performClick();
        // five stars, then four stars taken back by unchecking the first
        review.findViewById(R.id.star_des_layout).findViewById(R.id.star_rating5).performClick();
        review.findViewById(R.id.star_private_layout).findViewById(R.id.star_rating4).performClick();
        // Tapping star 1 after star 4 leaves a privacy score of 0, as asserted below, while the
        // descriptive row keeps its 5.
        review.findViewById(R.id.star_private_layout).findViewById(R.id.star_rating1).performClick();
        ((EditText) review.findViewById(R.id.comment_order)).setText("很好用");
        review.findViewById(R.id.commit_comment).performClick();
        waitFor(review::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // Detail 9031 is the first product of order 903; isComment 1 marks it as reviewed.
        JsonObject detail = detail(903, 9031);
        assertEquals(1, detail.get("isComment").getAsInt());
        JsonObject comment = detail.getAsJsonObject("comment");
        assertEquals("很好用", comment.get("content").getAsString());
        assertEquals(1, comment.get("evaluation").getAsInt());
        assertEquals(1, comment.get("photoCount").getAsInt());
        assertEquals(5, comment.get("descriptiveScore").getAsInt());
        assertEquals(0, comment.get("privacyScore").getAsInt());
    }

    @Test
    public void eachReviewSlotSendsTheLastPhotoItGot() throws Exception {
        CommentOrderActivity review = open(R.id.comment_order, CommentOrderActivity.class);
        ViewGroup slots = (ViewGroup) ((ViewGroup) review.findViewById(R.id.submit_photo)).getChildAt(0);
        // In slot 0 a cancelled camera result adds nothing, and the accepted one that follows
        // counts.
        slots.getChildAt(0).performClick();
        takePhoto(review, Activity.RESULT_CANCELED);
        slots.getChildAt(0).performClick();
        takePhoto(review, Activity.RESULT_OK);
        // Slot 1 gets two picks, and only the second is kept, so it counts once.
        slots.getChildAt(1).performClick();
        pickPhotos(review, photo("first.jpg"));
        slots.getChildAt(1).performClick();
        pickPhotos(review, photo("second.jpg"));
        // Slot 2 gets an empty pick that adds no photo, so the total sent is 2: one from slot 0
        // and one from slot 1.
        slots.getChildAt(2).performClick();
        pickPhotos(review);
        ((EditText) review.findViewById(R.id.comment_order)).setText("很好用");
        review.findViewById(R.id.commit_comment).performClick();
        waitFor(review::isFinishing);
        assertEquals(2, detail(903, 9031).getAsJsonObject("comment").get("photoCount").getAsInt());
    }

    @Test
    public void emptyReviewIsNotSent() throws Exception {
        CommentOrderActivity review = open(R.id.comment_order, CommentOrderActivity.class);
        // A submit with no text is stopped before any request, and the screen stays open.
        review.findViewById(R.id.commit_comment).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(review.isFinishing());
        assertEquals(0, server.requests("productComment/addProductComment").size());
    }

    @Test
    public void returnRequestReachesTheServerWithItsPhotos() throws Exception {
        ReturnGoodsActivity returns = open(R.id.refund_order, ReturnGoodsActivity.class);
        // The screen shows 29.0 as the refundable amount of detail 9031.
        assertEquals("29.0", text(returns.getWindow().getDecorView(), R.id.return_money));
        returns.findViewById(R.id.rl_return_reason).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) popup.findViewById(R.id.refund_reason_wheel_view)).setCurrentItem(2);
        popup.findViewById(R.id.pop_up_confirm).performClick();
        assertEquals("拍错了/订单信息错误", text(returns.getWindow().getDecorView(), R.id.refund_reason));
        String first = photo("a.jpg");
        String second = photo("b.jpg");
        returns.findViewById(R.id.submit_img).performClick();
        pickPhotos(returns, first, second);
        // The picker hands back the earlier selection with the new pick.
        returns.findViewById(R.id.submit_img).performClick();
        pickPhotos(returns, first, second, photo("c.jpg"));
        // Three thumbnails rather than five show that the second result replaced the first instead
        // of adding to it.
        assertEquals(3, ((ViewGroup) returns.findViewById(R.id.submit_photo_layout)).getChildCount());
        ((EditText) returns.findViewById(R.id.edt_des_reason)).setText("不合适");
        returns.findViewById(R.id.btn_submit_apply).performClick();
        waitFor(returns::isFinishing);
        assertEquals("提交完成", ShadowToast.getTextOfLatestToast());
        // After submitting, the screen starts another with position 4, the after-sale tab index
        // that openOrders(4) uses.
        Intent next = shadowOf(returns).getNextStartedActivity();
        assertEquals(4, next.getIntExtra("position", -1));
        // The new return is the last entry in the server's list.
        JsonObject request = orderReturn(server.section("orderReturns").size() - 1);
        assertEquals(9031, request.get("ordersDetailId").getAsInt());
        assertEquals("拍错了/订单信息错误", request.get("customReturnReason").getAsString());
        assertEquals("不合适", request.get("remarkCustomer").getAsString());
        assertEquals(3, request.get("photoCount").getAsInt());
        // The product's detail is then marked as under return.
        assertEquals(1, detail(903, 9031).get("isReturn").getAsInt());
    }

    @Test
    public void returnPhotosFollowTheCameraAndPickerResults() throws Exception {
        ReturnGoodsActivity returns = open(R.id.refund_order, ReturnGoodsActivity.class);
        ViewGroup thumbnails = returns.findViewById(R.id.submit_photo_layout);
        returns.findViewById(R.id.submit_img).performClick();
        // A cancelled camera result adds no thumbnail. An accepted photo plus one picked photo
        // give two, so camera and picker results are kept together.
        takePhoto(returns, Activity.RESULT_CANCELED);
        assertEquals(0, thumbnails.getChildCount());
        returns.findViewById(R.id.submit_img).performClick();
        takePhoto(returns, Activity.RESULT_OK);
        returns.findViewById(R.id.submit_img).performClick();
        pickPhotos(returns, photo("a.jpg"));
        assertEquals(2, thumbnails.getChildCount());
    }

    @Test
    public void returnWithoutLoginSendsNothing() throws Exception {
        ReturnGoodsActivity returns = open(R.id.refund_order, ReturnGoodsActivity.class);
        // Removing the login and rebuilding the screen from the same intent makes it start logged
        // out; the submit then neither finishes the screen nor sends a return.
        Hawk.delete("login");
        returns = Robolectric.buildActivity(ReturnGoodsActivity.class, returns.getIntent()).setup().get();
        returns.findViewById(R.id.btn_submit_apply).performClick();
        assertFalse(returns.isFinishing());
        assertEquals(0, server.requests("ordersReturn/addOrdersReturn").size());
    }
}
