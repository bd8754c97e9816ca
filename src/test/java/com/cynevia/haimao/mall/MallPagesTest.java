package com.cynevia.haimao.mall;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.cynevia.haimao.AppTestCase;
import com.cynevia.haimao.R;
import com.cynevia.haimao.fragments.mall.NewArriveFragment;
import com.cynevia.haimao.ui.MainActivity;
import com.cynevia.haimao.ui.mall.ClassifyActivity;
import com.cynevia.haimao.ui.mall.CommonWebActivity;
import com.cynevia.haimao.ui.mall.ShopOnTimeActivity;
import com.cynevia.haimao.ui.mall.StyleItemActivity;
import com.cynevia.haimao.views.BuyOnTimeView;
import com.cynevia.haimao.widgets.AutoScrollViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From the home screen: web pages by code and by address, a carousel category; and the screens nothing opens yet. */
public class MallPagesTest extends AppTestCase {

    private <T extends Activity> T started(Class<T> type, Activity host) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Clicks the banner page of this position, added by hand and taken off again, with the pager
     * back at page 0 so that its own pages are 0 and 1 and the auto scroll can't add the same one.
     */
    private static void clickBanner(AutoScrollViewPager banner, int position) {
        banner.setCurrentItem(0, false);
        View page = (View) banner.getAdapter().instantiateItem(banner, position);
        page.performClick();
        banner.getAdapter().destroyItem(banner, position, page);
    }

    @Test
    public void homeOpensWebPagesAndTheCarouselCategory() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = main.getVisibleFragment().getView();
        final GridView grid = home.findViewById(R.id.mall_grid_view);
        final AutoScrollViewPager banner = home.findViewById(R.id.banner_img_view_page);
        // the grid counts 8 placeholder cells before the categories arrive: wait for the free cell itself
        waitFor(() -> grid.getAdapter() != null && banner.getAdapter().getCount() == 4
                && "包邮专区".equals(text(grid.getAdapter().getView(7, null, grid), R.id.item_title)));
        // the free cell after the categories opens the page with code 4
        grid.performItemClick(null, 7, 7);
        final CommonWebActivity byCode = started(CommonWebActivity.class, main);
        final WebView web = byCode.findViewById(R.id.common_web_view);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(server.baseUrl() + "staticPage/free.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(served(shadowOf(web).getLastLoadedUrl()).contains("<title>包邮专区</title>"));
        assertEquals("包邮专区", ((TextView) byCode.findViewById(R.id.title_bar_title)).getText().toString());
        // a banner of type 2 opens its address
        clickBanner(banner, 2);
        WebView byAddress = started(CommonWebActivity.class, main).findViewById(R.id.common_web_view);
        assertEquals(server.baseUrl() + "staticPage/activity.html", shadowOf(byAddress).getLastLoadedUrl());
        assertTrue(served(shadowOf(byAddress).getLastLoadedUrl()).contains("<h1>活动专题</h1>"));
        // a banner of type 3 lists its category, and its sort tabs ask for that category again
        clickBanner(banner, 3);
        ClassifyActivity list = started(ClassifyActivity.class, main);
        waitFor(() -> server.requests("product/getProductByCateId").size() == 1);
        list.findViewById(R.id.mall_txt_price).performClick();
        waitFor(() -> server.requests("product/getProductByCateId").size() == 2);
        assertEquals("3", server.requests("product/getProductByCateId").get(1).param("cateId"));
        assertEquals("3", server.requests("product/getProductByCateId").get(1).param("sortType"));

        CommonWebActivity.jump(main, 99);
        started(CommonWebActivity.class, main);
        waitFor(() -> "页面不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void buyOnTimeTabsSwitchEveryTime() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BuyOnTimeView tabs = new BuyOnTimeView(host);
        host.setContentView(tabs);
        tabs.initFragmentManager(host.getSupportFragmentManager());
        tabs.findViewById(R.id.new_arrival).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tabs.findViewById(R.id.new_arrival).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.container_layout) instanceof NewArriveFragment);
    }

    @Test
    public void screensNothingOpensYetOpenWhenStarted() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShopOnTimeActivity.jump(host);
        RecyclerView rows = started(ShopOnTimeActivity.class, host).findViewById(R.id.shop_on_time_recycler_view);
        assertEquals(5, rows.getAdapter().getItemCount());
        StyleItemActivity.jump(host);
        assertEquals(1, ((ViewGroup) started(StyleItemActivity.class, host).findViewById(android.R.id.content)).getChildCount());
    }
}
