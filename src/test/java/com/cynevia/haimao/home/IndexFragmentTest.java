package com.cynevia.haimao.home;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.cynevia.haimao.AppTestCase;
import com.cynevia.haimao.R;
import com.cynevia.haimao.ui.MainActivity;
import com.cynevia.haimao.widgets.AutoScrollViewPager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** M1: the mall home filled from the server stand-in. */
public class IndexFragmentTest extends AppTestCase {

    private View home;

    private void launch() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = activity.getVisibleFragment().getView();
    }

    private String textOrEmpty(View parent, int id) {
        TextView view = parent.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    private int strip(int id) {
        ViewGroup scroll = home.findViewById(id);
        return scroll == null ? 0 : ((ViewGroup) scroll.getChildAt(0)).getChildCount();
    }

    private JsonObject flashSale(int up, int start, int end) {
        JsonObject sale = server.section("flashSales").get(0).getAsJsonObject();
        sale.addProperty("upOffsetMinutes", up);
        sale.addProperty("startOffsetMinutes", start);
        sale.addProperty("endOffsetMinutes", end);
        return sale;
    }

    @Test
    public void homeSectionsAreFilledFromTheServer() throws Exception {
        launch();
        final ViewGroup sections = home.findViewById(R.id.style_layout);
        waitFor(() -> sections.getChildCount() == 7
                && !textOrEmpty(sections.getChildAt(6), R.id.hot_name_one).isEmpty()
                && strip(R.id.hot_horizontal_scroll) > 0
                && !textOrEmpty(home, R.id.text_time).isEmpty());
        assertEquals(4, ((AutoScrollViewPager) home.findViewById(R.id.banner_img_view_page)).getAdapter().getCount());
        assertEquals(4, ((ViewGroup) home.findViewById(R.id.circle_indicator)).getChildCount());
        GridView grid = home.findViewById(R.id.mall_grid_view);
        assertEquals(8, grid.getAdapter().getCount());
        assertEquals("安全避孕", textOrEmpty(grid.getAdapter().getView(0, null, grid), R.id.item_title));
        assertEquals("包邮专区", textOrEmpty(grid.getAdapter().getView(7, null, grid), R.id.item_title));
        assertEquals("热门推荐", textOrEmpty(home, R.id.hot_title));
        assertEquals(2, ((GridView) home.findViewById(R.id.style_grid_view)).getAdapter().getCount());
        assertEquals(2, strip(R.id.hot_horizontal_scroll));
        assertEquals(View.VISIBLE, home.findViewById(R.id.buy_on_time).getVisibility());
        assertEquals("限时闪购", textOrEmpty(home, R.id.text_on_time_title));
        assertEquals("¥99.0", textOrEmpty(home, R.id.shop_on_time_discount_price));
        assertEquals("距离抢购结束还剩", textOrEmpty(home, R.id.text_time));
        assertEquals("安全避孕", textOrEmpty(sections.getChildAt(0), R.id.index_title));
        assertEquals("丝滑超薄安全套", textOrEmpty(sections.getChildAt(0), R.id.hot_name_one));
        assertEquals("S/M撸一撸", textOrEmpty(sections.getChildAt(6), R.id.index_title));
    }

    @Test
    public void styleGridFillsWithoutTheHotPackage() throws Exception {
        server.section("packages").remove(0);
        launch();
        final GridView grid = home.findViewById(R.id.style_grid_view);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
    }

    @Test
    public void withoutFlashSaleTheNewArrivalsShow() throws Exception {
        server.store.add("flashSales", new JsonArray());
        launch();
        waitFor(() -> strip(R.id.new_arrival_scroll_view) == 3);
        assertEquals(View.GONE, home.findViewById(R.id.buy_on_time).getVisibility());
        assertEquals("温感润滑液", textOrEmpty(home, R.id.arrival_text_item));
    }

    @Test
    public void startCountdownEndsIntoTheEndCountdown() throws Exception {
        flashSale(-10, 1, 121);
        launch();
        waitFor(() -> "距离抢购开始还剩".equals(textOrEmpty(home, R.id.text_time)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        String tip = textOrEmpty(home, R.id.text_time);
        assertTrue(tip, tip.startsWith("距离抢购结束还剩") && tip.endsWith("小时"));
    }

    @Test
    public void whenTheSaleEndsTheFlashTabIsRefetchedAndHidden() throws Exception {
        flashSale(-10, -5, 1);
        launch();
        waitFor(() -> "距离抢购结束还剩".equals(textOrEmpty(home, R.id.text_time)));
        server.store.add("flashSales", new JsonArray());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitFor(() -> home.findViewById(R.id.buy_on_time).getVisibility() == View.GONE);
        assertEquals(2, server.requests("flashSale/defFlashSale").size());
    }
}
