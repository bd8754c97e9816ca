/*
 * Drives the category product list against the mock mall server. A plain host activity fires the
 * list's jump method, and the captured intent builds the real screen. The tests then tap sort tabs
 * or call the load-more hook directly. Each check reads the server's recorded getProductByCateId
 * requests for the paging and sort parameters, and binds adapter rows by hand to read the shown
 * prices. Waits poll until the asynchronous responses have reached the adapter.
 */
package com.cynevia.haimao.mall;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cynevia.haimao.AppTestCase;
import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.mall.ProductCategory;
import com.cynevia.haimao.server.MallServer;
import com.cynevia.haimao.ui.mall.ClassifyActivity;
import com.cynevia.haimao.widgets.pulltorefresh.PullToRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A category list sorted by the tabs and paged. */
public class ClassifyTest extends AppTestCase {

    /** The screen the jumps start from. */
    private Activity host;

    @Before
    public void startHost() {
        // A bare activity is enough as the jump source, because its shadow keeps each started
        // intent for the tests to build the screen from.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private ClassifyActivity activity;
    private RecyclerView grid;

    /** Category 1 gets 10 more products, 12 in all, so it has two pages of 10. */
    private void open() throws Exception {
        JsonObject template = server.section("products").get(1).getAsJsonObject();
        for (int i = 0; i < 10; i++) {
            JsonObject p = template.deepCopy();
            p.addProperty("id", 100 + i);
            // Each price is 50 + ((i*7)%10)*3, so i = 1 gives 50 + 7*3 = 71 and i = 7 gives 50 +
            // 9*3 = 77, the highest. The ten values are the multiples of 3 from 50 to 77, each
            // used once.
            p.addProperty("price", 50 + (i * 7) % 10 * 3);
            p.addProperty("sales", i);
            server.section("products").add(p);
        }
        ProductCategory.DataListBean category = new Gson().fromJson("{\"id\":1,\"name\":\"安全避孕\"}", ProductCategory.DataListBean.class);
        ClassifyActivity.jump(host, category);
        Intent intent = shadowOf(host).getNextStartedActivity();
        activity = Robolectric.buildActivity(ClassifyActivity.class, intent).setup().get();
        grid = activity.findViewById(R.id.classify_grid_view);
        // The first page holds 10 rows, so two of the 12 products only arrive with page 2.
        waitFor(() -> grid.getAdapter().getItemCount() == 10);
    }

    private double price(int position) {
        RecyclerView.ViewHolder holder = grid.getAdapter().createViewHolder(grid, 0);
        grid.getAdapter().bindViewHolder(holder, position);
        // Every call creates and binds a fresh holder of view type 0. substring(1) drops the
        // one-character currency sign before parsing.
        return Double.parseDouble(((TextView) holder.itemView.findViewById(R.id.price)).getText().toString().substring(1));
    }

    private MallServer.Request lastRequest() {
        List<MallServer.Request> list = server.requests("product/getProductByCateId");
        // Taking the newest recorded request means each check sees the parameters of the most
        // recent load.
        return list.get(list.size() - 1);
    }

    @Test
    public void priceTabSortsAndPageTwoIsAppended() throws Exception {
        open();
        assertEquals("安全避孕", ((TextView) activity.findViewById(R.id.title_bar_title)).getText().toString());
        activity.findViewById(R.id.mall_txt_price).performClick();
        // The price tab must send sortType 3 and refill the first page, starting from the cheapest
        // price of 29.
        waitFor(() -> "3".equals(lastRequest().param("sortType")) && grid.getAdapter().getItemCount() == 10 && price(0) == 29.0);
        activity.onLoadMore((PullToRefreshLayout) activity.findViewById(R.id.refresh_view));
        waitFor(() -> grid.getAdapter().getItemCount() == 12);
        assertEquals("2", lastRequest().param("currPage"));
        assertEquals("3", lastRequest().param("sortType"));
        for (int i = 1; i < 12; i++) {
            // Ascending order holds across both pages, so the appended page continues the price
            // sort instead of restarting it.
            assertTrue(price(i - 1) <= price(i));
        }
        // 77 is the top price that open() adds (i = 7), so it closes the sorted list.
        assertEquals(77.0, price(11), 0);
    }

    @Test
    public void aRefusedNewArrivalLookupLetsTheTabsBeTappedAgain() throws Exception {
        // Package entry 1 is removed before the screen opens, and the jump with -2 below depends
        // on that.
        server.section("packages").remove(1);
        ClassifyActivity.jump(host, -2);
        activity = Robolectric.buildActivity(ClassifyActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        final View sale = activity.findViewById(R.id.mall_txt_sale);
        sale.performClick();
        // The tab turns unclickable as soon as it is tapped, while its lookup is still pending.
        assertFalse(sale.isClickable());
        // The tab only counts as usable again once a second getPackageByCode request is recorded
        // and it is clickable.
        waitFor(() -> server.requests("product/getPackageByCode").size() == 2 && sale.isClickable());
    }

    @Test
    public void anotherTabAfterPagingStartsAgainAtPageOne() throws Exception {
        open();
        activity.onLoadMore((PullToRefreshLayout) activity.findViewById(R.id.refresh_view));
        waitFor(() -> grid.getAdapter().getItemCount() == 12);
        activity.findViewById(R.id.mall_txt_sale).performClick();
        waitFor(() -> "1".equals(lastRequest().param("sortType")) && grid.getAdapter().getItemCount() == 10);
        // A tab change after paging must ask for currPage 1 again, which shrinks the list back to
        // 10 rows.
        assertEquals("1", lastRequest().param("currPage"));
        assertEquals(39.0, price(0), 0);
    }
}
