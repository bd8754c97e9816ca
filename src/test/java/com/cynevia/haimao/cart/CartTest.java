/*
 * Exercises the shopping cart screen on the cart seeded by CartTestCase. It checks the running
 * total of checked rows, deleting checked rows in edit mode, a delete tapped before anything has
 * loaded, and uploading a cart kept locally in Hawk. Rows are checked by position only after
 * openCart has waited for the list and laid it out. Results are read from the screen and from the
 * fake server's cart section and request log.
 */
package com.cynevia.haimao.cart;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.mall.LocalShopCarBean;
import com.cynevia.haimao.bean.mall.ProductSKUBean;
import com.cynevia.haimao.ui.mall.ShopCarActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The shopping cart's running total, deleting the checked rows, and uploading the local cart. */
public class CartTest extends CartTestCase {

    @Test
    public void totalOfCheckedRowsCountsQuantityAndSelectAllAddsTheRest() throws Exception {
        seedCart();
        ShopCarActivity cart = openCart(3);
        // Row 0 is sku 11 x2 at 39.0 and row 1 is sku 21 x1 at 29.0, so 78.0 + 29.0 = 107.0;
        // checking row 1 again unchecks it and leaves 78.0.
        check(cart, 0);
        check(cart, 1);
        assertEquals("￥107.0", text(cart, R.id.txt_sum_price));
        check(cart, 1);
        assertEquals("￥78.0", text(cart, R.id.txt_sum_price));
        // Select all adds row 2, sku 31 at 49.0, giving 78.0 + 29.0 + 49.0 = 156.0.
        cart.findViewById(R.id.all_choose).performClick();
        assertEquals("¥156.0", text(cart, R.id.txt_sum_price));
    }

    @Test
    public void deleteCheckedLeavesTheUncheckedRows() throws Exception {
        seedCart();
        final ShopCarActivity cart = openCart(3);
        check(cart, 0);
        check(cart, 2);
        // The right title button switches to edit mode, where the bottom button reads 删除选中 and
        // deletes instead of buying.
        cart.findViewById(R.id.title_bar_text_right).performClick();
        assertEquals("删除选中", text(cart, R.id.delete_collect));
        cart.findViewById(R.id.delete_collect).performClick();
        // Rows 0 and 2 are skus 11 and 31, sent together as skuIds 11,31, so only sku 21 remains
        // on the server.
        waitFor(() -> adapterCount(cart) == 1);
        JsonArray rows = server.section("cart");
        assertEquals(1, rows.size());
        assertEquals(21, rows.get(0).getAsJsonObject().get("skuId").getAsInt());
        assertEquals("11,31", server.requests("shoppingCar/removeShoppingCar").get(0).param("skuIds"));
        // After the delete the total drops back to zero and edit mode ends, so the button reads
        // 立即购买 again and the remaining row's delete icon is hidden; checking that row then gives
        // its 29.0.
        assertEquals("￥0.00", text(cart, R.id.txt_sum_price));
        assertEquals("立即购买", text(cart, R.id.delete_collect));
        RecyclerView list = cart.findViewById(R.id.shop_car_recycle_view);
        // The list is laid out again so the remaining row has a view holder to inspect.
        layout(list);
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete_product_img).getVisibility());
        check(cart, 0);
        assertEquals("￥29.0", text(cart, R.id.txt_sum_price));
    }

    @Test
    public void deleteBeforeTheCartHasLoadedShowsNoEndlessProgress() {
        // With no login and no seeded rows, the delete tap acts on an empty list and must leave no
        // progress dialog behind.
        ShopCarActivity cart = Robolectric.buildActivity(ShopCarActivity.class).setup().get();
        cart.findViewById(R.id.title_bar_text_right).performClick();
        cart.findViewById(R.id.delete_collect).performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void itemsAddedWhileLoggedOutAreUploadedWhenTheCartOpens() throws Exception {
        seedCart();
        // The local cart holds sku 12 x2 under the Hawk key localShopCar.
        ProductSKUBean.DataListBean sku = new Gson().fromJson("{\"id\":12,\"price\":39.0}", ProductSKUBean.DataListBean.class);
        LocalShopCarBean local = new LocalShopCarBean();
        local.setDataListBean(sku);
        local.setNum(2);
        Hawk.put("localShopCar", new ArrayList<>(Collections.singletonList(local)));
        // Four rows are the three seeded plus the uploaded one. The upload becomes the fourth
        // server row, and the local key is removed afterwards.
        openCart(4);
        JsonObject uploaded = server.section("cart").get(3).getAsJsonObject();
        assertEquals(12, uploaded.get("skuId").getAsInt());
        assertEquals(2, uploaded.get("num").getAsInt());
        assertNull(Hawk.get("localShopCar"));
    }

    /**
     * Row count of the cart list's adapter, used to wait until the delete has been applied.
     */
    private static int adapterCount(ShopCarActivity cart) {
        return ((RecyclerView) cart.findViewById(R.id.shop_car_recycle_view)).getAdapter().getItemCount();
    }
}
