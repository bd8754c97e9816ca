package com.cynevia.haimao.mall;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cynevia.haimao.AppTestCase;
import com.cynevia.haimao.R;
import com.cynevia.haimao.ui.mall.CommonWebActivity;
import com.cynevia.haimao.ui.mall.ShopOnTimeActivity;
import com.cynevia.haimao.ui.mall.StyleItemActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** M2 (web pages by address or by code) and M14 (screens nothing opens yet). */
public class MallPagesTest extends AppTestCase {

    private <T extends Activity> T started(Class<T> type, Activity host) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void webPagesOpenByAddressAndByCode() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CommonWebActivity.jump(host, 4);
        final CommonWebActivity byCode = started(CommonWebActivity.class, host);
        final WebView web = byCode.findViewById(R.id.common_web_view);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(server.baseUrl() + "staticPage/free.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("包邮专区", ((TextView) byCode.findViewById(R.id.title_bar_title)).getText().toString());

        CommonWebActivity.jump(host, 99);
        started(CommonWebActivity.class, host);
        waitFor(() -> "页面不存在".equals(ShadowToast.getTextOfLatestToast()));

        CommonWebActivity.jump(host, server.baseUrl() + "staticPage/activity.html");
        WebView byAddress = started(CommonWebActivity.class, host).findViewById(R.id.common_web_view);
        assertEquals(server.baseUrl() + "staticPage/activity.html", shadowOf(byAddress).getLastLoadedUrl());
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
