/*
 * Tests the order confirmation screen reached from the seeded cart. It covers promotion and coupon
 * pricing, the coupon picker's threshold rule, an expired token, OrderView filled directly, a
 * missing default address, and a stock limit. Most tests go through orderFromCart or
 * orderWithAddress, then submit, then read the stored order with lastOrder. A coupon reaches the
 * order screen either from a CheckTicketActivity built on the started intent, whose result is
 * passed back with receiveResult, or as a result handed straight to the order screen.
 */
package com.cynevia.haimao.cart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.BuyerAddressBean;
import com.cynevia.haimao.bean.TicketBean;
import com.cynevia.haimao.bean.mall.ProductSKUBean;
import com.cynevia.haimao.bean.mall.ProductShopCarBean;
import com.cynevia.haimao.ui.mall.CheckTicketActivity;
import com.cynevia.haimao.ui.mall.OrderActivity;
import com.cynevia.haimao.ui.mall.OrderDetailActivity;
import com.cynevia.haimao.ui.mall.ShopCarActivity;
import com.cynevia.haimao.views.shop_car_views.OrderView;
import com.cynevia.haimao.widgets.image.MyImageView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Confirm an order from the cart with address, promotion and coupon; its rules. */
public class OrderTest extends CartTestCase {

    /**
     * Registers a coupon and gives user 1 an unused copy with status 0 and id 700 + id. For
     * example, holdCoupon(81, 100, 20) is named 满100减20 and takes 20 off a 107.0 order.
     */
    private void holdCoupon(int id, int threshold, int faceValue) {
        JsonObject coupon = new JsonObject();
        coupon.addProperty("id", id);
        coupon.addProperty("name", "满" + threshold + "减" + faceValue);
        coupon.addProperty("faceValue", faceValue);
        coupon.addProperty("threshold", threshold);
        coupon.addProperty("endTime", "2099-12-31 23:59:59");
        coupon.addProperty("notUsedImg", "img/coupon.png");
        server.section("coupons").add(coupon);
        JsonObject held = new JsonObject();
        held.addProperty("id", 700 + id);
        held.addProperty("userId", 1);
        held.addProperty("couponId", id);
        held.addProperty("status", 0);
        server.section("userCoupons").add(held);
    }

    @Test
    public void orderWithAddressAndCouponShowsTheServersTotal() throws Exception {
        seedCart();
        // Rows 0 and 1 cost 107.0, so coupon 81 (threshold 100) is reachable and coupon 82
        // (threshold 200) is not.
        holdCoupon(81, 100, 20);
        holdCoupon(82, 200, 50);
        OrderActivity order = orderWithAddress();
        order.findViewById(R.id.order_ticket_layout).performClick();
        Intent ticketRequest = shadowOf(order).getNextStartedActivity();
        CheckTicketActivity pick = Robolectric.buildActivity(CheckTicketActivity.class, ticketRequest).setup().get();
        final RecyclerView list = pick.findViewById(R.id.check_discount_ticket_recycler_view);
        // Both held coupons are listed, whether usable or not.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        layout(list);
        // the coupon whose threshold the order does not reach is greyed and cannot be taken
        View tooHigh = list.findViewHolderForAdapterPosition(1).itemView;
        assertNotNull(((MyImageView) tooHigh.findViewById(R.id.image_ticket)).getColorFilter());
        // Keeping the latest dialog from before the tap shows that clicking the greyed coupon
        // opens no confirmation.
        Dialog before = ShadowDialog.getLatestDialog();
        tooHigh.performClick();
        assertSame(before, ShadowDialog.getLatestDialog());
        // The reachable coupon asks for confirmation. Confirming sets the picker's result, which
        // is then passed back to the order screen by hand.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        click(ShadowDialog.getLatestDialog(), R.id.alert_positive);
        shadowOf(order).receiveResult(ticketRequest, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        // 97.0 after the promotion, less coupon 81's 20.0, gives 77.0.
        assertEquals("应付金额：¥77.0", text(order, R.id.sum_price));

        Dialog pay = submit(order);
        JsonObject stored = lastOrder();
        // The server stores the coupon's id and the city name for the seed address's cityId 202.
        // It also removes the two ordered rows from the cart, leaving one.
        assertEquals(77.0, stored.get("totalPrice").getAsDouble(), 0.001);
        assertEquals(81, stored.get("couponId").getAsInt());
        assertEquals("深圳市", stored.get("city").getAsString());
        assertEquals(1, server.section("cart").size());
        // Cancelling payment leads to the order's detail screen, which shows the same total and
        // the 20.0 coupon.
        click(pay, R.id.cancel_pay);
        Intent next = shadowOf(order).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        final OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, next).setup().get();
        waitFor(() -> text(detail, R.id.order_total_price).equals("¥77.0"));
        assertEquals("¥20.0", text(detail, R.id.product_discount_ticket));
    }

    @Test
    public void aCouponBelowItsThresholdIsNotSentWithTheOrder() throws Exception {
        seedCart();
        holdCoupon(82, 200, 50);
        OrderActivity order = orderWithAddress();
        order.findViewById(R.id.order_ticket_layout).performClick();
        Intent ticketRequest = shadowOf(order).getNextStartedActivity();
        // The coupon is handed to the order screen directly, skipping the picker, which greys it
        // out.
        Bundle bundle = new Bundle();
        bundle.putSerializable("checkTicket", new Gson().fromJson("{\"id\":82,\"threshold\":200,\"faceValue\":50,\"preferentialAmount\":50}", TicketBean.DataListBean.class));
        shadowOf(order).receiveResult(ticketRequest, Activity.RESULT_OK, new Intent().putExtra("bundle", bundle));
        // Its 200 threshold is above 107.0, so the payable stays 97.0 and the order is sent with
        // couponId -1.
        assertEquals("应付金额：¥97.0", text(order, R.id.sum_price));
        submit(order);
        assertEquals(-1, lastOrder().get("couponId").getAsInt());
    }

    @Test
    public void anExpiredLoginStillPricesTheOrderAndTheCouponsSaySo() throws Exception {
        seedCart();
        ShopCarActivity cart = openCart(3);
        check(cart, 0);
        check(cart, 1);
        // The token is changed after the cart has loaded, so only the order screen's requests meet
        // the expired login.
        server.section("users").get(0).getAsJsonObject().addProperty("token", "expired");
        cart.findViewById(R.id.delete_collect).performClick();
        final OrderActivity order = Robolectric.buildActivity(OrderActivity.class, shadowOf(cart).getNextStartedActivity()).setup().get();
        // the discount is refused: the order is priced at its products and freight, without a promotion
        waitFor(() -> text(order, R.id.order_total_price).equals("¥107.0") && "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("应付金额：¥107.0", text(order, R.id.sum_price));
        // Resetting the toast record means the next wait needs a fresh 请重新登录 from the coupon
        // screen, not the one already shown.
        ShadowToast.reset();
        order.findViewById(R.id.order_ticket_layout).performClick();
        Robolectric.buildActivity(CheckTicketActivity.class, shadowOf(order).getNextStartedActivity()).setup();
        waitFor(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void orderViewFillsItsCartRowsAndAsksNoDiscountWithoutALogin() {
        // OrderView is tested on a plain host activity with no login.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OrderView view = new OrderView(host);
        ProductShopCarBean.DataListBean row = new Gson().fromJson("{\"skuId\":11,\"num\":2,\"price\":39.0,"
                + "\"productSku\":{\"productName\":\"丝滑超薄安全套\",\"productTitle\":\"0.01超薄\"}}", ProductShopCarBean.DataListBean.class);
        // One cart row gives one child of product_list, showing its name, subtitle, unit price and
        // X followed by its quantity.
        view.upDateShopCarUI(Collections.singletonList(row));
        View shown = ((ViewGroup) view.findViewById(R.id.product_list)).getChildAt(0);
        assertEquals("丝滑超薄安全套", text(shown, R.id.title));
        assertEquals("0.01超薄", text(shown, R.id.sub_title));
        assertEquals("￥39.0", text(shown, R.id.item_product_price));
        assertEquals("X2", text(shown, R.id.item_num_sum));
        // Filling from a single sku at 39.0 with quantity 1 shows 39.0 as the total, and no
        // discount request is sent without a login.
        view.upDateUI(new Gson().fromJson("{\"id\":11,\"price\":39.0}", ProductSKUBean.DataListBean.class), 1);
        assertEquals("￥39.0", text(view, R.id.product_total_price));
        assertTrue(server.requests("sale/calculationDiscount").isEmpty());
    }

    @Test
    public void withoutDefaultAddressNoOrderUntilOneIsPicked() throws Exception {
        seedCart();
        // Removing the only address leaves the order screen no default to show.
        server.section("addresses").remove(0);
        ActivityController<OrderActivity> controller = orderFromCart("97.0", 0, 1);
        final OrderActivity order = controller.get();
        waitFor(() -> "请设置默认地址".equals(ShadowToast.getTextOfLatestToast()));
        // Buying before an address exists is refused with a toast and sends no order request.
        order.findViewById(R.id.btn_order_buy).performClick();
        assertEquals("数据加载失败", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("orders/addOrder").isEmpty());

        BuyerAddressBean.DataListBean picked = new Gson().fromJson("{\"name\":\"李四\",\"mobile\":13900000000,"
                + "\"provinceId\":1,\"cityId\":101,\"countryId\":1003,\"address\":\"建国路8号\"}", BuyerAddressBean.DataListBean.class);
        // The test relies on an address stored under the Hawk key address being picked up when the
        // screen resumes, hence the pause and resume.
        Hawk.put("address", picked);
        controller.pause().resume();
        waitFor(() -> text(order, R.id.receiver_person).equals("收货人：李四"));
        submit(order);
        assertEquals("李四", lastOrder().get("consignee").getAsString());
        // The stored order carries the picked consignee and the district name for countryId 1003.
        assertEquals("朝阳区", lastOrder().get("country").getAsString());
    }

    @Test
    public void moreThanTheStockIsRefused() throws Exception {
        seedCart();
        // Row 0 becomes sku 12 x6 at 39.0, which is 234.0, and the expected payable of 224.0 is
        // 10.0 less.
        server.section("cart").get(0).getAsJsonObject().addProperty("skuId", 12);
        server.section("cart").get(0).getAsJsonObject().addProperty("num", 6);
        OrderActivity order = orderFromCart("224.0", 0).get();
        waitFor(() -> text(order, R.id.receiver_person).equals("收货人：张三"));
        int before = server.section("orders").size();
        order.findViewById(R.id.btn_order_buy).performClick();
        // The refusal names the product followed by 库存不足; no order is stored and the cart keeps
        // all three rows.
        waitFor(() -> "丝滑超薄安全套 库存不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, server.section("orders").size());
        assertEquals(3, server.section("cart").size());
    }
}
