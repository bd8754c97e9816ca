/*
 * Shared setup and steps for the cart and order tests. seedCart logs in and stores three cart rows
 * and a default address on the fake server. openCart waits for the rows and lays them out, and
 * check taps a row's check box. orderFromCart chains these to reach a priced order screen,
 * orderWithAddress also waits for the address, and submit taps buy and waits for both the stored
 * order and the pay dialog. The steps depend on this order: check needs laid-out rows, and submit
 * needs a loaded order screen.
 */
package com.cynevia.haimao.cart;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.cynevia.haimao.AppTestCase;
import com.cynevia.haimao.R;
import com.cynevia.haimao.ui.mall.OrderActivity;
import com.cynevia.haimao.ui.mall.ShopCarActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The seed user logged in with a cart of sku 11 x2 (39.0), 21 x1 (29.0) and 31 x1 (49.0), and one default address. */
abstract class CartTestCase extends AppTestCase {

    void seedCart() {
        // login() runs first; every seeded row and the address belong to userId 1.
        login();
        JsonArray cart = server.section("cart");
        cart.add(row(11, 1, 2, 39.0));
        cart.add(row(21, 2, 1, 29.0));
        cart.add(row(31, 3, 1, 49.0));
        server.section("addresses").add(address());
    }

    /**
     * Builds one server cart row for user 1. When checked, num times price is what the cart
     * totals; for example, row(11, 1, 2, 39.0) counts 78.0.
     */
    static JsonObject row(int skuId, int productId, int num, double price) {
        JsonObject row = new JsonObject();
        row.addProperty("userId", 1);
        row.addProperty("skuId", skuId);
        row.addProperty("productId", productId);
        row.addProperty("num", num);
        row.addProperty("price", price);
        return row;
    }

    static JsonObject address() {
        JsonObject a = new JsonObject();
        a.addProperty("id", 501);
        a.addProperty("userId", 1);
        a.addProperty("name", "张三");
        a.addProperty("mobile", 13800000000L);
        a.addProperty("provinceId", 2);
        a.addProperty("cityId", 202);
        a.addProperty("countryId", 2011);
        a.addProperty("address", "科技园1号");
        // isDefault 1 makes this the address the order screen shows without a pick.
        a.addProperty("isDefault", 1);
        return a;
    }

    /** Taps a view of a dialog; a dialog's dismiss listener runs from the main looper. */
    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    ShopCarActivity openCart(int expectedRows) throws Exception {
        // The cart loads asynchronously, so the expected row count is awaited before anything is
        // clicked.
        final ShopCarActivity cart = Robolectric.buildActivity(ShopCarActivity.class).setup().get();
        final RecyclerView list = cart.findViewById(R.id.shop_car_recycle_view);
        waitFor(() -> list.getAdapter().getItemCount() == expectedRows);
        // Laying out the list creates the view holders that check looks up by position; without
        // layout, findViewHolderForAdapterPosition finds none.
        layout(list);
        return cart;
    }

    static void check(ShopCarActivity cart, int position) {
        RecyclerView list = cart.findViewById(R.id.shop_car_recycle_view);
        // The click toggles the row, so a second call on the same position unchecks it.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.check_collect).performClick();
    }

    /** Checks the given cart rows, taps 立即购买 and opens the order screen it starts, priced. */
    ActivityController<OrderActivity> orderFromCart(String payable, int... rows) throws Exception {
        ShopCarActivity cart = openCart(3);
        for (int row : rows) {
            check(cart, row);
        }
        // Outside edit mode this button reads 立即购买 and starts the order screen.
        cart.findViewById(R.id.delete_collect).performClick();
        Intent intent = shadowOf(cart).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), intent.getComponent().getClassName());
        // The controller is returned so a test can pause and resume the order screen.
        ActivityController<OrderActivity> controller = Robolectric.buildActivity(OrderActivity.class, intent).setup();
        final OrderActivity order = controller.get();
        // The payable text appears once the screen's pricing request answers; payable is the
        // number after 应付金额：¥, for example 97.0 for rows 0 and 1.
        waitFor(() -> text(order, R.id.sum_price).equals("应付金额：¥" + payable));
        return controller;
    }

    /** The order screen of cart rows 0 and 1 (107.0 less the 10.0 promotion) with the default address shown. */
    OrderActivity orderWithAddress() throws Exception {
        final OrderActivity order = orderFromCart("97.0", 0, 1).get();
        waitFor(() -> text(order, R.id.receiver_person).equals("收货人：张三"));
        return order;
    }

    /** Submits the order and returns the pay dialog it opens. */
    Dialog submit(OrderActivity order) throws Exception {
        // Counting orders before the tap lets the wait tell a newly stored order from older ones.
        final int before = server.section("orders").size();
        order.findViewById(R.id.btn_order_buy).performClick();
        // Both the new order and a pay dialog holding enter_pay are required, so an earlier
        // unrelated dialog is not returned.
        waitFor(() -> server.section("orders").size() > before && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.enter_pay) != null);
        return ShadowDialog.getLatestDialog();
    }

    JsonObject lastOrder() {
        JsonArray orders = server.section("orders");
        // The newest stored order is the last entry in the section.
        return orders.get(orders.size() - 1).getAsJsonObject();
    }
}
