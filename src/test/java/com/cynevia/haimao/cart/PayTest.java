/*
 * Robolectric tests that take a seeded cart through order submission and the pay dialog against
 * the in-process `server`, then follow each payment path to where it ends. Each test calls
 * `seedCart`, `orderWithAddress` and `submit` in that order, and `submit` hands back the pay
 * dialog whose buttons the test taps. Both payment tests end in `assertPendingPayment`, which
 * checks the started screen and the stored order together. The cancel test reads `stockOfSku11`
 * before and after cancelling to see the held units returned.
 */
package com.cynevia.haimao.cart;

import android.app.Dialog;
import android.content.Intent;

import com.cynevia.haimao.R;
import com.cynevia.haimao.ui.mall.ConfirmOrderActivity;
import com.cynevia.haimao.ui.mall.OrderActivity;
import com.cynevia.haimao.ui.mall.OrderDetailActivity;
import com.cynevia.haimao.ui.mine.OrderListActivity;
import com.cynevia.haimao.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying ends unpaid on the pending-payment screen; an unpaid order is cancelled from its detail. */
public class PayTest extends CartTestCase {

    /**
     * Checks that the intent opens ConfirmOrderActivity carrying the stored order's `orderSn`. It
     * then builds that activity from the same intent to read the shown price of ¥97.0, and
     * requires the stored `status` to be 0, the unpaid value these tests expect.
     */
    private void assertPendingPayment(Intent intent, JsonObject order) {
        assertEquals(ConfirmOrderActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(order.get("orderSn").getAsString(), intent.getStringExtra("orderSn"));
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup().get();
        assertEquals("¥97.0", text(confirm, R.id.order_price));
        assertEquals(0, order.get("status").getAsInt());
    }

    /**
     * Reads `stock` of the first SKU of the first product straight from the server's `products`
     * section, so it sees what the server holds, not what any screen shows.
     */
    private int stockOfSku11() {
        return server.section("products").get(0).getAsJsonObject().getAsJsonArray("skus").get(0).getAsJsonObject().get("stock").getAsInt();
    }

    @Test
    public void alipayEndsUnpaidOnThePendingPaymentScreen() throws Exception {
        seedCart();
        OrderActivity order = orderWithAddress();
        click(submit(order), R.id.enter_pay);
        // The payment result arrives asynchronously, so the test polls for the failure toast
        // before it counts sign requests; exactly one `aliPay/getSign` call is expected.
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.requests("aliPay/getSign").size());
        assertPendingPayment(shadowOf(order).getNextStartedActivity(), lastOrder());
    }

    @Test
    public void wechatEndsUnpaidThroughItsEntryScreen() throws Exception {
        seedCart();
        final OrderActivity order = orderWithAddress();
        Dialog pay = submit(order);
        click(pay, R.id.weixin_layout);
        click(pay, R.id.enter_pay);
        // `peekNextStartedActivity` polls without consuming the intent, so the
        // `getNextStartedActivity` on the next line still returns it.
        waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
        Intent wx = shadowOf(order).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup().get();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // The entry screen must finish itself after the failure toast and start the
        // pending-payment screen, which is read from the entry's own shadow.
        assertTrue(entry.isFinishing());
        assertPendingPayment(shadowOf(entry).getNextStartedActivity(), lastOrder());

        // an intent that claims success still ends unpaid
        Intent forged = new Intent(wx);
        // Every extra of the real intent is overwritten with the integer 0. The entry screen must
        // still show the failure toast for this copy.
        for (String key : wx.getExtras().keySet()) {
            forged.putExtra(key, 0);
        }
        Robolectric.buildActivity(WXPayEntryActivity.class, forged).setup();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void orderDetailCancelsOnlyAfterConfirming() throws Exception {
        seedCart();
        OrderActivity order = orderWithAddress();
        Dialog pay = submit(order);
        // Stock is 18 once the order is submitted; after the cancel below it must be back to 20.
        assertEquals(18, stockOfSku11());
        click(pay, R.id.cancel_pay);
        final OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                shadowOf(order).getNextStartedActivity()).setup().get();
        final JsonObject stored = lastOrder();
        waitFor(() -> text(detail, R.id.order_num).equals("订单编号：" + stored.get("orderSn").getAsString()));
        // The first tap is answered with the negative button. The single `orders/cancelOrder`
        // request checked below shows that declining sent nothing, and only the second, confirmed
        // tap cancelled.
        detail.findViewById(R.id.text_cancel_order).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.alert_negative);
        detail.findViewById(R.id.text_cancel_order).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.alert_positive);
        // `cancelStatus` of 2 on the stored order is the cancelled state this test waits for.
        waitFor(() -> stored.get("cancelStatus").getAsInt() == 2);
        assertEquals(1, server.requests("orders/cancelOrder").size());
        assertEquals(20, stockOfSku11());
        // After cancelling, the detail screen moves on to OrderListActivity, which is started
        // asynchronously, hence the wait.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(OrderListActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
