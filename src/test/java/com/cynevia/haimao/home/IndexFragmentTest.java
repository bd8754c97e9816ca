/*
 * Launches MainActivity and inspects the visible IndexFragment's views as they fill from the
 * server: the banner, the category grid, the hot packages, the flash-sale or new-arrival block and
 * the product sections in style_layout. Tests change the stored data before launch, such as
 * removing a package, emptying flashSales, moving the sale's time offsets or breaking one carousel
 * item, and then wait on view state. The flash-sale countdown is moved forward by idling the main
 * Looper past a minute. Other tests check that section requests stop once the activity is
 * destroyed, that recreation leaves one child of each flash and new-arrival kind per home, and
 * that the banner and grid adapters take new data.
 */
package com.cynevia.haimao.home;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.cynevia.haimao.AppTestCase;
import com.cynevia.haimao.R;
import com.cynevia.haimao.adapter.MallGridViewAdapter;
import com.cynevia.haimao.bean.mall.ProductCategory;
import com.cynevia.haimao.bean.mall.SMFreeBean;
import com.cynevia.haimao.fragments.IndexFragment;
import com.cynevia.haimao.fragments.mall.BuyOnTimeFragment;
import com.cynevia.haimao.fragments.mall.NewArriveFragment;
import com.cynevia.haimao.network.Network;
import com.cynevia.haimao.server.MallServer;
import com.cynevia.haimao.ui.MainActivity;
import com.cynevia.haimao.views.MallHeaderView;
import com.cynevia.haimao.widgets.AutoScrollViewPager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mall home filled from the server stand-in. */
public class IndexFragmentTest extends AppTestCase {

    /**
     * Root view of the home fragment, set by launch and read by the helpers below.
     */
    private View home;

    private void launch() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Right after setup, the fragment MainActivity reports as visible is the mall home.
        home = activity.getVisibleFragment().getView();
    }

    /**
     * Returns "" instead of failing when the view does not exist yet, so wait conditions can be
     * checked before a section is inflated.
     */
    private String textOrEmpty(View parent, int id) {
        TextView view = parent.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /**
     * The scroll's first child holds the strip's items, and 0 is returned while the scroll is not
     * in the tree yet.
     */
    private int strip(int id) {
        ViewGroup scroll = home.findViewById(id);
        return scroll == null ? 0 : ((ViewGroup) scroll.getChildAt(0)).getChildCount();
    }

    /**
     * Edits the first stored flash sale in place. The tests below treat the offsets as minutes
     * from now: (-10, 1, 121) means it went up ten minutes ago, starts in one minute and ends 121
     * minutes from now.
     */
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
        // Waits for seven sections, a first product name in the seventh, items in the hot strip
        // and a set countdown text, so every assertion below reads views that have loaded.
        waitFor(() -> sections.getChildCount() == 7
                && !textOrEmpty(sections.getChildAt(6), R.id.hot_name_one).isEmpty()
                && strip(R.id.hot_horizontal_scroll) > 0
                && !textOrEmpty(home, R.id.text_time).isEmpty());
        // Four banners, with one indicator dot per banner.
        assertEquals(4, ((AutoScrollViewPager) home.findViewById(R.id.banner_img_view_page)).getAdapter().getCount());
        assertEquals(4, ((ViewGroup) home.findViewById(R.id.circle_indicator)).getChildCount());
        GridView grid = home.findViewById(R.id.mall_grid_view);
        // Eight grid cells: the first is a category and the last, at index 7, is the free-shipping
        // zone.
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
        // Even with the first stored package removed, the style grid still fills with two entries.
        server.section("packages").remove(0);
        launch();
        final GridView grid = home.findViewById(R.id.style_grid_view);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
    }

    @Test
    public void withoutFlashSaleTheNewArrivalsShow() throws Exception {
        // An empty flashSales section hides the flash block and shows three new arrivals in its
        // place.
        server.store.add("flashSales", new JsonArray());
        launch();
        waitFor(() -> strip(R.id.new_arrival_scroll_view) == 3);
        assertEquals(View.GONE, home.findViewById(R.id.buy_on_time).getVisibility());
        assertEquals("温感润滑液", textOrEmpty(home, R.id.arrival_text_item));
    }

    @Test
    public void startCountdownEndsIntoTheEndCountdown() throws Exception {
        // The sale starts one minute from now, so the tip first counts down to the start. After 61
        // seconds the start has passed, and the tip counts down to the end, shown in hours.
        flashSale(-10, 1, 121);
        launch();
        waitFor(() -> "距离抢购开始还剩".equals(textOrEmpty(home, R.id.text_time)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        String tip = textOrEmpty(home, R.id.text_time);
        assertTrue(tip, tip.startsWith("距离抢购结束还剩") && tip.endsWith("小时"));
    }

    @Test
    public void whenTheSaleEndsTheFlashTabIsRefetchedAndHidden() throws Exception {
        // The sale ends one minute from now, and the stored sales are emptied before then. The
        // refetch when it ends therefore finds nothing and hides the block, which is the second
        // defFlashSale request.
        flashSale(-10, -5, 1);
        launch();
        waitFor(() -> "距离抢购结束还剩".equals(textOrEmpty(home, R.id.text_time)));
        server.store.add("flashSales", new JsonArray());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitFor(() -> home.findViewById(R.id.buy_on_time).getVisibility() == View.GONE);
        assertEquals(2, server.requests("flashSale/defFlashSale").size());
    }

    private JsonObject carousel(String code) {
        // Linear scan for the carousel with this code, returning null when none matches.
        for (JsonElement e : server.section("carousels")) {
            if (e.getAsJsonObject().get("code").getAsString().equals(code)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The home sections asked for so far. */
    private List<String> sectionsAsked() {
        List<String> codes = new ArrayList<>();
        for (MallServer.Request r : server.requests("carouselBar/getCarouselBar")) {
            // Only codes ending in "Carousel" count, which leaves out carouselBar requests made
            // with other codes.
            if (r.param("code").endsWith("Carousel")) {
                codes.add(r.param("code"));
            }
        }
        return codes;
    }

    @Test
    public void aFailedSectionLeavesTheOthersShown() throws Exception {
        // the server fails the second section's request
        carousel("sexCarousel").getAsJsonArray("items").get(0).getAsJsonObject().remove("url");
        launch();
        final ViewGroup sections = home.findViewById(R.id.style_layout);
        // Six of the seven sections appear and the last one is still the S/M section, so the
        // sections after the failed one keep loading.
        waitFor(() -> sections.getChildCount() == 6
                && "S/M撸一撸".equals(textOrEmpty(sections.getChildAt(5), R.id.index_title)));
        assertEquals("安全避孕", textOrEmpty(sections.getChildAt(0), R.id.index_title));
    }

    @Test
    public void leavingTheHomeEndsItsRequestChain() throws Exception {
        // The activity is destroyed at once, without waiting for any section to load.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        // the sections are asked one after another: one may be on its way, none after it
        int asked = sectionsAsked().size();
        // Forty rounds of 50 ms give two seconds of real time, and idling the main looper each
        // round lets any answer that arrives try to trigger another request.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The list of codes asked for is used as the failure message.
        assertTrue(sectionsAsked().toString(), sectionsAsked().size() <= asked + 1);
    }

    @Test
    public void aRecreatedHomeKeepsOneNewArrivalAndOneFlashSalePart() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final View first = controller.get().getVisibleFragment().getView();
        waitFor(() -> first.findViewById(R.id.buy_on_time).getVisibility() == View.VISIBLE);
        // Every IndexFragment the manager holds after recreation is checked, not only the visible
        // one.
        controller.recreate();
        final List<Fragment> homes = new ArrayList<>();
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof IndexFragment) {
                homes.add(fragment);
            }
        }
        waitFor(() -> homes.stream().allMatch(index -> index.getView().findViewById(R.id.buy_on_time).getVisibility() == View.VISIBLE));
        for (Fragment index : homes) {
            int arrive = 0;
            int onTime = 0;
            // Each home must hold exactly one NewArriveFragment and one BuyOnTimeFragment among
            // its children, so restoring does not add a second copy.
            for (Fragment child : index.getChildFragmentManager().getFragments()) {
                arrive += child instanceof NewArriveFragment ? 1 : 0;
                onTime += child instanceof BuyOnTimeFragment ? 1 : 0;
            }
            assertEquals(1, arrive);
            assertEquals(1, onTime);
        }
    }

    @Test
    public void bannerAndGridFollowNewData() throws Exception {
        launch();
        final AutoScrollViewPager pager = home.findViewById(R.id.banner_img_view_page);
        // The banner's current page views are kept, so the test can check that new data detaches
        // them.
        waitFor(() -> pager.getChildCount() > 0);
        List<View> before = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            before.add(pager.getChildAt(i));
        }
        ((MallHeaderView) home.findViewById(R.id.mall_head_view))
                .updateData(Network.getApi().getTopCarouselInfo("style").toBlocking().first());
        // updateData with the "style" carousel, fetched synchronously from the API, leaves the
        // pager with two pages. After idling, every old page view must have lost its parent.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getAdapter().getCount());
        for (View old : before) {
            assertNull(old.getParent());
        }

        GridView grid = home.findViewById(R.id.mall_grid_view);
        // The grid gets the categories plus two extra entries, free then new arrival. With N
        // categories the free entry sits at N and new arrival at N + 1, so the default 8 cells
        // held 7 categories and the free entry at 7.
        List<SMFreeBean.DataBean> two = new ArrayList<>();
        two.add(Network.getApi().getProductCategoryByCode("free").toBlocking().first().getData());
        two.add(Network.getApi().getProductCategoryByCode("newArrival").toBlocking().first().getData());
        List<ProductCategory.DataListBean> categories = Network.getApi().getProductCategory().toBlocking().first().getDataList();
        ((MallGridViewAdapter) grid.getAdapter()).updateData(categories, two);
        assertEquals("新品上市", textOrEmpty(grid.getAdapter().getView(categories.size() + 1, null, grid), R.id.item_title));
    }
}
