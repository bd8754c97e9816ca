/*
 * Exercises the order list tabs against the mall server: cancelling, confirming receipt, paying by
 * WeChat, row recycling, paging and logistics. Each test opens OrderListActivity on a tab, waits
 * for a fragment's list to show an exact count, then acts on a freshly bound row and checks both
 * the server's order JSON and the row bound again afterwards. Server answers come in
 * asynchronously, so results are waited for, and later() runs the delayed reload that follows a
 * cancel. The paging tests add copies of a seed order so that a tab holds more than one page of
 * five.
 */
package com.cynevia.haimao.aftersale;

import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.cynevia.haimao.R;
import com.cynevia.haimao.fragments.mine.OrderListFragment;
import com.cynevia.haimao.server.MallServer;
import com.cynevia.haimao.ui.mall.ConfirmOrderActivity;
import com.cynevia.haimao.ui.mine.LogisticsActivity;
import com.cynevia.haimao.ui.mine.OrderListActivity;
import com.cynevia.haimao.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderListTest extends AfterSaleTestCase {

    @Test
    public void cancelledOrderShowsCancelledAndConfirmedOrderMovesToDone() throws Exception {
        OrderListActivity activity = openOrders(0);
        OrderListFragment unpaid = page(activity, 0);
        // The unpaid tab starts with order 901 alone.
        View row = firstRow(unpaid, 1);
        assertEquals("订单号：HM2024060100001", text(row, R.id.order_SN));
        // On an open unpaid order, return_choose asks to cancel, and the confirm dialog has to be
        // answered.
        row.findViewById(R.id.return_choose).performClick();
        clickPositive();
        // An unpaid order is cancelled at once with cancelStatus 2; the paid order in the next
        // test gets 1 and waits for review.
        waitFor(() -> order(901).get("cancelStatus").getAsInt() == 2);
        waitFor(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()));
        // The list reloads a second after the cancel, so the looper is run past that before the
        // row is read again.
        later();
        // The row is bound again on each poll, so the check reads the reloaded data and not the
        // view bound before.
        waitFor(() -> text(firstRow(unpaid, 1), R.id.return_choose).equals("已取消"));
        View cancelled = firstRow(unpaid, 1);
        // A cancelled order hides its pay button.
        assertEquals(View.GONE, cancelled.findViewById(R.id.to_pay).getVisibility());

        // 待收货 in the head shows the to-receive page (index 2); confirming there reloads page 3.
        activity.findViewById(R.id.wait_rec_order).performClick();
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.order_view_pager)).getCurrentItem());
        OrderListFragment toReceive = page(activity, 2);
        row = firstRow(toReceive, 1);
        assertEquals("确认收货", text(row, R.id.to_pay));
        // On the to-receive tab, to_pay confirms receipt.
        row.findViewById(R.id.to_pay).performClick();
        clickPositive();
        waitFor(() -> toReceive.getView().findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals("无待收货商品", text(toReceive.getView(), R.id.textView_empty));
        // Status 3 takes the order to the done tab, which then holds two orders.
        assertEquals(3, order(902).get("status").getAsInt());
        View done = firstRow(page(activity, 3), 2);
        assertEquals("订单号：HM2024052800001", text(done, R.id.order_SN));
    }

    @Test
    public void cancellingAPaidOrderPutsItUnderReview() throws Exception {
        // Status 1 before opening makes 902 a paid order waiting to ship.
        order(902).addProperty("status", 1);
        OrderListActivity activity = openOrders(1);
        OrderListFragment toShip = page(activity, 1);
        View row = firstRow(toShip, 1);
        // On a paid order the to_pay button reads 取消订单 instead of offering payment.
        assertEquals("取消订单", text(row, R.id.to_pay));
        row.findViewById(R.id.to_pay).performClick();
        clickPositive();
        // the answer must have reached the list, which reloads a second after it
        waitFor(() -> order(902).get("cancelStatus").getAsInt() == 1
                && "取消申请已提交，等待审核".equals(ShadowToast.getTextOfLatestToast()));
        later();
        // Under review, that button shows 审核中.
        waitFor(() -> text(firstRow(toShip, 1), R.id.to_pay).equals("审核中"));
    }

    @Test
    public void wechatPayFromTheListEndsOnThatOrdersPendingScreen() throws Exception {
        OrderListActivity activity = openOrders(0);
        // to_pay on an unpaid order opens the payment dialog.
        firstRow(page(activity, 0), 1).findViewById(R.id.to_pay).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.weixin_layout).performClick();
        pay.findViewById(R.id.enter_pay).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The intent the list started is given to WXPayEntryActivity, which in turn starts the
        // pending-order screen.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        Intent pending = shadowOf(entry).getNextStartedActivity();
        assertEquals("HM2024060100001", pending.getStringExtra("orderSn"));
        // The pending screen shows order 901's price.
        assertEquals("¥19.0", text(Robolectric.buildActivity(ConfirmOrderActivity.class, pending).setup().get(), R.id.order_price));
    }

    /** Five more unpaid orders, older than 901, the first with this cancel status: two pages of five. */
    private void moreUnpaidOrders(int firstCancelStatus) {
        // Copies get ids 911 to 915; the day digit in createTime runs from 5 for i = 1 down to 1
        // for i = 5, so each copy is older than the one before it.
        for (int i = 1; i <= 5; i++) {
            JsonObject copy = order(901).deepCopy();
            copy.addProperty("id", 910 + i);
            copy.addProperty("orderSn", "HM202405010000" + i);
            copy.addProperty("createTime", "2024-05-0" + (6 - i) + " 10:00:00");
            // Only the first copy gets the given cancel status; with 901 the tab holds six orders,
            // five to a page.
            copy.addProperty("cancelStatus", i == 1 ? firstCancelStatus : 0);
            server.section("orders").add(copy);
        }
    }

    @Test
    public void recycledRowsOfOpenAndCancelledOrdersKeepTheirOwnLabel() throws Exception {
        moreUnpaidOrders(2);
        OrderListFragment unpaid = page(openOrders(0), 0);
        ListView list = list(unpaid);
        // Row 1, the cancelled copy, is bound into the view recycled from row 0, so a label or
        // listener left over from row 0 would show here.
        View row = list.getAdapter().getView(1, firstRow(unpaid, 5), list);
        assertEquals("已取消", text(row, R.id.return_choose));
        // Tapping a cancelled order's label must not open a dialog, so the count of shown dialogs
        // stays the same.
        int dialogs = ShadowDialog.getShownDialogs().size();
        row.findViewById(R.id.return_choose).performClick();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // the cancelled order's label sits at the right edge; an open order's is left of toPay again
        row = list.getAdapter().getView(0, row, list);
        // Laying the row out gives it real positions to compare.
        layoutToContent(row);
        assertTrue(row.findViewById(R.id.return_choose).getRight() <= row.findViewById(R.id.to_pay).getLeft());
    }

    @Test
    public void aRefusedLoadMoreLeavesTheNextLoadPlain() throws Exception {
        moreUnpaidOrders(0);
        OrderListFragment unpaid = page(openOrders(0), 0);
        firstRow(unpaid, 5);
        JsonObject user = MallServer.findById(server.section("users"), 1);
        String token = user.get("token").getAsString();
        // With the token changed, the server refuses the load-more request.
        user.addProperty("token", "expired");
        int asked = server.requests("orders/ordersList").size();
        unpaid.onLoadMore(unpaid.getView().findViewById(R.id.refresh_view));
        waitFor(() -> server.requests("orders/ordersList").size() == asked + 1);
        // The valid token is restored while holding the server's monitor, before the next load is
        // made.
        synchronized (server) {
            user.addProperty("token", token);
        }
        // Waits 300 ms of wall-clock time for the refused answer to be handled.
        long answered = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > answered);
        boolean[] changed = {false};
        // The observer flags the next adapter change, so the count is read after the reload has
        // landed.
        list(unpaid).getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        });
        // onAttach(0) reloads the tab; after a refused load-more it must bring back the first page
        // of five, not an appended page.
        unpaid.onAttach(0);
        waitFor(() -> changed[0]);
        assertEquals(5, list(unpaid).getAdapter().getCount());
    }

    @Test
    public void leavingRightAfterACancelIsNoCrash() throws Exception {
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra("position", 0);
        ActivityController<OrderListActivity> controller = Robolectric.buildActivity(OrderListActivity.class, intent).setup();
        OrderListFragment unpaid = page(controller.get(), 0);
        firstRow(unpaid, 1).findViewById(R.id.return_choose).performClick();
        clickPositive();
        waitFor(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()));
        // The activity is paused, saves its state and stops while the delayed reload is still
        // pending, and later() runs that reload while it is stopped.
        controller.pause().saveInstanceState(new Bundle()).stop();
        later();
        controller.restart().resume();
        // Coming back, the fragment holds no child fragments.
        assertTrue(unpaid.getChildFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void anEmptyLoadMorePageKeepsTheListShown() throws Exception {
        // Five copies of 902 plus 902 itself give six orders to receive, and five of them show on
        // the first page.
        for (int i = 1; i <= 5; i++) {
            JsonObject copy = order(902).deepCopy();
            copy.addProperty("id", 920 + i);
            copy.addProperty("orderSn", "HM202405020000" + i);
            server.section("orders").add(copy);
        }
        OrderListFragment toReceive = page(openOrders(2), 2);
        firstRow(toReceive, 5).findViewById(R.id.to_pay).performClick();
        clickPositive();
        // Confirming one leaves five on the server and four shown, so the next page is empty.
        waitFor(() -> list(toReceive).getAdapter().getCount() == 4);
        int asked = server.requests("orders/ordersList").size();
        toReceive.onLoadMore(toReceive.getView().findViewById(R.id.refresh_view));
        waitFor(() -> server.requests("orders/ordersList").size() == asked + 1);
        long answered = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > answered);
        // An empty next page keeps the list shown and the four rows in place.
        assertEquals(View.VISIBLE, toReceive.getView().findViewById(R.id.refresh_view).getVisibility());
        assertEquals(4, list(toReceive).getAdapter().getCount());
    }

    @Test
    public void aReloadAfterLoadMoreStartsAtPageOne() throws Exception {
        moreUnpaidOrders(0);
        OrderListFragment unpaid = page(openOrders(0), 0);
        firstRow(unpaid, 5);
        // Load more appends the sixth order.
        unpaid.onLoadMore(unpaid.getView().findViewById(R.id.refresh_view));
        waitFor(() -> list(unpaid).getAdapter().getCount() == 6);
        // A reload starts again at page one, so the count goes back from six to five.
        unpaid.onAttach(0);
        waitFor(() -> list(unpaid).getAdapter().getCount() != 6);
        assertEquals(5, list(unpaid).getAdapter().getCount());
    }

    @Test
    public void logisticsShowsTheStoredTrace() throws Exception {
        OrderListActivity activity = openOrders(2);
        // The only order on the to-receive tab has a stored trace.
        firstRow(page(activity, 2), 1).findViewById(R.id.check_logistics).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        LogisticsActivity logistics = Robolectric.buildActivity(LogisticsActivity.class, intent).setup().get();
        RecyclerView steps = logistics.findViewById(R.id.logistic_step_view);
        waitFor(() -> steps.getAdapter() != null);
        // The trace has three steps, and position 0 holds the latest.
        assertEquals(3, steps.getAdapter().getItemCount());
        assertEquals("信息来源：顺丰速运", text(logistics.getWindow().getDecorView(), R.id.order_title));
        assertEquals("订单编号：SF1000000001", text(logistics.getWindow().getDecorView(), R.id.order_sub_title));
        RecyclerView.ViewHolder latest = steps.getAdapter().createViewHolder(steps, steps.getAdapter().getItemViewType(0));
        ((RecyclerView.Adapter) steps.getAdapter()).bindViewHolder(latest, 0);
        assertEquals("快件已到达深圳南山营业点，派送中", text(latest.itemView, R.id.time_line_content));
        assertEquals(View.GONE, logistics.findViewById(R.id.wait_deliver_text).getVisibility());
    }

    @Test
    public void orderWithoutShipmentShowsTheWaitText() throws Exception {
        // With the first shipment record removed, the screen shows the wait text and sets no step
        // adapter.
        server.section("shipments").remove(0);
        OrderListActivity activity = openOrders(2);
        firstRow(page(activity, 2), 1).findViewById(R.id.check_logistics).performClick();
        LogisticsActivity logistics = Robolectric.buildActivity(LogisticsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        waitFor(() -> logistics.findViewById(R.id.wait_deliver_text).getVisibility() == View.VISIBLE);
        assertNull(((RecyclerView) logistics.findViewById(R.id.logistic_step_view)).getAdapter());
    }
}
