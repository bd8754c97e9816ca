/*
 * Opens the product detail screen against the mock mall server, taps the cart or buy button, and
 * works the SKU panel that appears. Value boxes are found by walking the property rows for
 * CheckBoxes and are matched by their text. The quantity widget's third child raises the count.
 * Depending on login and the button, confirming writes to the server's cart section, writes to the
 * Hawk key localShopCar, or starts the order or login screen. Advancing the main looper makes the
 * panel's views disappear, and the rule checks read the stock text and the toasts.
 */
package com.cynevia.haimao.mall;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynevia.haimao.AppTestCase;
import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.mall.LocalShopCarBean;
import com.cynevia.haimao.bean.mall.ProductSKUBean;
import com.cynevia.haimao.ui.LoginActivity;
import com.cynevia.haimao.ui.mall.OrderActivity;
import com.cynevia.haimao.ui.mall.ProductDetailActivity;
import com.cynevia.haimao.widgets.QuantityView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Pick a SKU and a quantity, then add it to a cart or buy it now. */
public class SkuPanelTest extends AppTestCase {

    /** The screen the jumps start from. */
    private Activity host;

    @Before
    public void startHost() {
        // The host only fires jumps; its shadow returns the started intent.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private ProductDetailActivity activity;
    /**
     * rows is set by panel() and walked by values(), so panel() must run first.
     */
    private LinearLayout rows;

    /** Opens a product and its SKU panel from the cart or the buy button. */
    private void panel(int productId, int button) throws Exception {
        ProductDetailActivity.jumpProductDetailActivity(host, productId);
        Intent intent = shadowOf(host).getNextStartedActivity();
        activity = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        waitFor(() -> !((TextView) activity.findViewById(R.id.product_detail_name)).getText().toString().isEmpty());
        activity.findViewById(button).performClick();
        // findViewById returns null until the panel is shown, so the wait also needs rows in
        // style_list_layout and more than 3 characters in choose_style.
        waitFor(() -> activity.findViewById(R.id.style_list_layout) != null
                && ((ViewGroup) activity.findViewById(R.id.style_list_layout)).getChildCount() > 0
                && text(R.id.choose_style).length() > 3);
        rows = activity.findViewById(R.id.style_list_layout);
    }

    private String text(int id) {
        // Reads from the current activity field, so it only works after panel() has run.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The value boxes of every property row, in screen order. */
    private List<CheckBox> values() {
        List<CheckBox> list = new ArrayList<>();
        collect(rows, list);
        return list;
    }

    /**
     * Walks depth-first in child index order, so values in nested or wrapped rows keep their
     * screen order.
     */
    private void collect(View view, List<CheckBox> into) {
        if (view instanceof CheckBox) {
            into.add((CheckBox) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    private CheckBox value(String text) {
        for (CheckBox box : values()) {
            if (box.getText().toString().equals(text)) {
                return box;
            }
        }
        // A value that is not on the panel fails the test, with the text as the message.
        throw new AssertionError(text);
    }

    @Test
    public void addTheFirstSkuToTheServerCart() throws Exception {
        login();
        panel(1, R.id.btn_shop_car);
        assertEquals("确认添加", text(R.id.btn_enter));
        assertEquals("￥39.0", text(R.id.product_price));
        assertEquals("库存 20", text(R.id.shop_car_store_num));
        activity.findViewById(R.id.btn_enter).performClick();
        waitFor(() -> server.section("cart").size() == 1);
        JsonObject row = server.section("cart").get(0).getAsJsonObject();
        // With no value picked, the first SKU (id 11, price 39.0, stock 20) is added with quantity
        // 1.
        assertEquals(11, row.get("skuId").getAsInt());
        assertEquals(1, row.get("num").getAsInt());
        assertEquals(39.0, row.get("price").getAsDouble(), 0);
        waitFor(() -> "已添加".equals(ShadowToast.getTextOfLatestToast()));
        // A logged-in add leaves the local cart key unset.
        assertNull(Hawk.get("localShopCar"));
        // the panel goes at 800 ms, the loading dialog's dismiss runs at 1 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(activity.findViewById(R.id.btn_enter));
    }

    @Test
    public void withoutLoginTheChosenSkuGoesToTheLocalCart() throws Exception {
        panel(1, R.id.btn_shop_car);
        value("黑色").performClick();
        ((QuantityView) activity.findViewById(R.id.quantity_view_default)).getChildAt(2).performClick();
        // One tap on child 2 of the QuantityView raises the count from 1 to 2, and picking this
        // value shows its stock of 5.
        assertEquals("库存 5", text(R.id.shop_car_store_num));
        activity.findViewById(R.id.btn_enter).performClick();
        List<LocalShopCarBean> local = Hawk.get("localShopCar");
        assertEquals(1, local.size());
        // Without a login, SKU 12 and the count 2 go only to Hawk; the server cart stays empty.
        assertEquals(12, local.get(0).getDataListBean().getId());
        assertEquals(2, local.get(0).getNum());
        assertEquals("已添加", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.section("cart").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(activity.findViewById(R.id.btn_enter));
    }

    @Test
    public void buyNowOpensTheOrderWithThatSku() throws Exception {
        login();
        panel(1, R.id.btn_buy);
        assertEquals("确认购买", text(R.id.btn_enter));
        value("黑色").performClick();
        activity.findViewById(R.id.btn_enter).performClick();
        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        // Buy now passes the SKU bean and the count in the order bundle instead of going through a
        // cart.
        ProductSKUBean.DataListBean sku = (ProductSKUBean.DataListBean) order.getBundleExtra("order").getSerializable("dataListBean");
        assertEquals(12, sku.getId());
        assertEquals(1, order.getBundleExtra("order").getInt("num"));
    }

    @Test
    public void sevenValuesWrapToASecondRowThatCanBeChosen() throws Exception {
        JsonObject product = server.section("products").get(0).getAsJsonObject().deepCopy();
        product.addProperty("id", 200);
        JsonArray skus = new JsonArray();
        // Builds 7 SKUs with one colour property each, ids 2001 to 2007, price 10.0 * i and stock
        // 9, so 色7 costs 10.0 * 7 = 70.0.
        for (int i = 1; i <= 7; i++) {
            JsonObject sku = new JsonObject();
            JsonObject props = new JsonObject();
            props.addProperty("颜色", "色" + i);
            sku.addProperty("id", 2000 + i);
            sku.add("props", props);
            sku.addProperty("price", 10.0 * i);
            sku.addProperty("stock", 9);
            skus.add(sku);
        }
        product.add("skus", skus);
        server.section("products").add(product);
        panel(200, R.id.btn_shop_car);
        // All 7 boxes are found even when they wrap, because collect walks every nested row.
        assertEquals(7, values().size());
        assertEquals("色7", values().get(6).getText().toString());
        value("色7").performClick();
        assertEquals("￥70.0", text(R.id.product_price));
        // After 色7 is picked, 色1 is not checked.
        assertEquals(false, value("色1").isChecked());
        assertEquals(true, value("色7").isChecked());
    }

    @Test
    public void rulesStockLimitNoSkuAndLogin() throws Exception {
        panel(1, R.id.btn_buy);
        // not logged in: buying goes to the login screen
        activity.findViewById(R.id.btn_enter).performClick();
        // Without a login, confirming starts the login screen instead of the order.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // the red, large SKU has no stock
        value("大包装").performClick();
        assertEquals("库存 无库存", text(R.id.shop_car_store_num));
        // more than the stock of the black SKU (5) is refused
        value("标准装").performClick();
        value("黑色").performClick();
        View add = ((QuantityView) activity.findViewById(R.id.quantity_view_default)).getChildAt(2);
        // Five taps take the count from 1 to 6, one above the black SKU's stock of 5.
        for (int i = 0; i < 5; i++) {
            add.performClick();
        }
        // The login comes after the count is set, so the next confirm reaches the stock check
        // instead of the login screen.
        login();
        activity.findViewById(R.id.btn_enter).performClick();
        assertEquals("超出库存量", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // with no value chosen there is no SKU
        value("黑色").performClick();
        value("标准装").performClick();
        activity.findViewById(R.id.btn_enter).performClick();
        assertEquals("请选择商品规格", ShadowToast.getTextOfLatestToast());
    }
}
