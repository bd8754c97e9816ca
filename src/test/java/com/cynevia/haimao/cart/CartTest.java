package com.cynevia.haimao.cart;

import android.support.v7.widget.RecyclerView;

import com.cynevia.haimao.R;
import com.cynevia.haimao.ui.mall.ShopCarActivity;
import com.google.gson.JsonArray;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** M9: the shopping cart's running total and deleting the checked rows. */
public class CartTest extends CartTestCase {

    @Test
    public void totalOfCheckedRowsCountsQuantityAndSelectAllAddsTheRest() throws Exception {
        seedCart();
        ShopCarActivity cart = openCart(3);
        check(cart, 0);
        check(cart, 1);
        assertEquals("￥107.0", text(cart, R.id.txt_sum_price));
        check(cart, 1);
        assertEquals("￥78.0", text(cart, R.id.txt_sum_price));
        cart.findViewById(R.id.all_choose).performClick();
        assertEquals("¥156.0", text(cart, R.id.txt_sum_price));
    }

    @Test
    public void deleteCheckedLeavesTheUncheckedRows() throws Exception {
        seedCart();
        final ShopCarActivity cart = openCart(3);
        check(cart, 0);
        check(cart, 2);
        cart.findViewById(R.id.title_bar_text_right).performClick();
        assertEquals("删除选中", text(cart, R.id.delete_collect));
        cart.findViewById(R.id.delete_collect).performClick();
        waitFor(() -> adapterCount(cart) == 1);
        JsonArray rows = server.section("cart");
        assertEquals(1, rows.size());
        assertEquals(21, rows.get(0).getAsJsonObject().get("skuId").getAsInt());
        assertEquals("11,31", server.requests("shoppingCar/removeShoppingCar").get(0).param("skuIds"));
        assertEquals("￥0.00", text(cart, R.id.txt_sum_price));
    }

    private static int adapterCount(ShopCarActivity cart) {
        return ((RecyclerView) cart.findViewById(R.id.shop_car_recycle_view)).getAdapter().getItemCount();
    }
}
