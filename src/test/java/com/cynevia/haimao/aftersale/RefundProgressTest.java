/*
 * Drives the after-sale tab of the order list against the fake server. It reaches the seed
 * return's progress screen through the row's 退款中 button, then checks withdrawing the return,
 * reporting its return shipment, and paging the list. openProgress must run first in the first two
 * tests, because the progress screen is built from the intent the list row starts. Each test then
 * reads back what the server stored, through orderReturn for the return and detail for the order
 * detail, to see what the screen sent.
 */
package com.cynevia.haimao.aftersale;

import android.content.Intent;
import android.database.DataSetObserver;
import android.widget.EditText;
import android.widget.ListView;

import com.cynevia.haimao.R;
import com.cynevia.haimao.fragments.mine.OrderListFragment;
import com.cynevia.haimao.ui.mine.ApplyRefundActivity;
import com.cynevia.haimao.ui.mine.OrderListActivity;
import com.cynevia.haimao.widgets.pulltorefresh.PullToRefreshLayout;
import com.cynevia.haimao.widgets.wheel.WheelView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RefundProgressTest extends AfterSaleTestCase {

    /** The after-sale tab lists the seed return; tapping 退款中 opens its progress screen. */
    ApplyRefundActivity openProgress() throws Exception {
        // Tab 4 is the after-sale page; the seed return is expected as its only row.
        OrderListActivity orders = openOrders(4);
        android.view.View row = firstRow(page(orders, 4), 1);
        assertEquals("退货单号：TH2024052500001", text(row, R.id.order_SN));
        assertEquals("退款中", text(row, R.id.refund_order));
        row.findViewById(R.id.refund_order).performClick();
        Intent intent = shadowOf(orders).getNextStartedActivity();
        // The screen is built from the intent the click recorded, so it receives the return that
        // row carried.
        ApplyRefundActivity progress = Robolectric.buildActivity(ApplyRefundActivity.class, intent).setup().get();
        // The reason card is filled only when the screen's own request answers; waiting on it
        // makes the later clicks act on loaded data.
        waitFor(() -> text(progress.getWindow().getDecorView(), R.id.refund_reason_card).equals("退款原因：收到的商品破损"));
        return progress;
    }

    @Test
    public void withdrawReturn() throws Exception {
        ApplyRefundActivity progress = openProgress();
        progress.findViewById(R.id.cancel_refund).performClick();
        // Withdrawing finishes the screen. The server's return is then closed, and detail 9032 of
        // order 903 is no longer marked as returned.
        waitFor(progress::isFinishing);
        assertEquals("已撤销退款申请", ShadowToast.getTextOfLatestToast());
        assertTrue(orderReturn(0).get("closed").getAsBoolean());
        assertEquals(0, detail(903, 9032).get("isReturn").getAsInt());
    }

    @Test
    public void reportReturnShipment() throws Exception {
        ApplyRefundActivity progress = openProgress();
        progress.findViewById(R.id.rl_logistic_company).performClick();
        // The company list opens as a popup window, which is fetched from the application shadow
        // rather than from the activity.
        android.view.View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        WheelView wheel = popup.findViewById(R.id.refund_reason_wheel_view);
        // The wheel gets its adapter asynchronously, so the test waits for it before choosing item
        // 1.
        waitFor(() -> wheel.getViewAdapter() != null);
        wheel.setCurrentItem(1);
        popup.findViewById(R.id.pop_up_confirm).performClick();
        assertEquals("中通快递", text(progress.getWindow().getDecorView(), R.id.logistic_company));
        // A first submit with no tracking number is refused with a toast before anything is sent.
        progress.findViewById(R.id.btn_submit_logistic_info).performClick();
        assertEquals("未填写物流订单", ShadowToast.getTextOfLatestToast());
        ((EditText) progress.findViewById(R.id.edt_logistic_orderSn)).setText("ZT123456");
        progress.findViewById(R.id.btn_submit_logistic_info).performClick();
        waitFor(progress::isFinishing);
        assertEquals("物流信息已提交", ShadowToast.getTextOfLatestToast());
        // Status 2 and code ZTO for item 1, 中通快递, are what the server stored from the second
        // submit.
        JsonObject request = orderReturn(0);
        assertEquals(2, request.get("status").getAsInt());
        assertEquals("ZT123456", request.get("expressNumber").getAsString());
        assertEquals("ZTO", request.get("expressCode").getAsString());
    }

    @Test
    public void afterSaleLoadMoreAppendsEachPageOnce() throws Exception {
        // Five copies with distinct return numbers make six returns in all, one more than the five
        // rows the first page is awaited with.
        for (int i = 0; i < 5; i++) {
            JsonObject copy = orderReturn(0).deepCopy();
            copy.addProperty("ordersReturnSn", "TH-extra-" + i);
            server.section("orderReturns").add(copy);
        }
        OrderListActivity orders = openOrders(4);
        OrderListFragment afterSale = page(orders, 4);
        firstRow(afterSale, 5);
        ListView list = list(afterSale);
        PullToRefreshLayout pull = afterSale.getView().findViewById(R.id.refresh_view);
        // The first load-more fetches page 2, which adds the sixth row.
        afterSale.onLoadMore(pull);
        waitFor(() -> list.getAdapter().getCount() == 6);
        // the page-3 answer (empty) is handled when the list is told again
        int[] changes = {0};
        // Counting adapter notifications shows when the page-3 answer has been applied, since the
        // row count alone stays at 6.
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        afterSale.onLoadMore(pull);
        waitFor(() -> changes[0] > 0);
        // later() gives any remaining queued work a chance to run before the count is checked.
        later();
        assertEquals(6, list.getAdapter().getCount());
        // Request index 2 is the third list request, so the pages went 1, 2, then 3.
        assertEquals("3", server.requests("ordersReturn/orderReturns").get(2).param("currPage"));
        assertFalse(afterSale.getView().findViewById(R.id.empty_view).isShown());
    }
}
