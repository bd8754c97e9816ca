/*
 * Exercises the product detail screen against the mock mall server in three entry modes: a plain
 * product id, a bar index, and a flash sale given with product and SKU ids. A bare host activity
 * fires each jump, and the captured intent builds the screen. Waits poll the views or the server's
 * request log until the asynchronous loads land. The tests then read texts, list adapters and
 * recorded request parameters, click the comment, favourite and buy buttons, and check the
 * collections section and the order intent's extras. Login state, set by the base class, decides
 * whether a favourite reaches the server.
 */
package com.cynevia.haimao.mall;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.cynevia.haimao.AppTestCase;
import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.mall.ProductDetailBean;
import com.cynevia.haimao.server.MallServer;
import com.cynevia.haimao.ui.mall.OrderActivity;
import com.cynevia.haimao.ui.mall.ProductDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The detail screen in product and flash modes, comment paging, favourites. */
public class ProductDetailTest extends AppTestCase {

    /** The screen the jumps start from. */
    private Activity host;

    @Before
    public void startHost() {
        // The host only serves as the source of jumps; its shadow hands back each started intent.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static ListView list(ProductDetailActivity activity, int id) {
        return (ListView) activity.findViewById(id);
    }

    private ProductDetailActivity product(int id) throws Exception {
        ProductDetailActivity.jumpProductDetailActivity(host, id);
        Intent intent = shadowOf(host).getNextStartedActivity();
        final ProductDetailActivity activity = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        // A product counts as loaded only when txt_baoyou and comment_num both hold text and the
        // parameter list has 3 rows, so every test starts from a filled screen.
        waitFor(() -> !text(activity.getWindow().getDecorView(), R.id.txt_baoyou).isEmpty()
                && !text(activity.getWindow().getDecorView(), R.id.comment_num).isEmpty()
                && list(activity, R.id.product_pic_list_view).getAdapter().getCount() == 3);
        return activity;
    }

    @Test
    public void productModeShowsTheProductItsTabsAndComments() throws Exception {
        ProductDetailActivity activity = product(1);
        View root = activity.getWindow().getDecorView();
        assertEquals("丝滑超薄安全套", text(root, R.id.product_detail_name));
        assertEquals("¥39.0", text(root, R.id.product_detail_discount_price));
        assertEquals("¥59.0", text(root, R.id.product_detail_origin_price));
        assertEquals("销量320", text(root, R.id.product_sale_num));
        assertEquals("满99元包邮", text(root, R.id.txt_baoyou));
        assertEquals("(2)", text(root, R.id.comment_num));
        // The my_shop_on_time_layout block stays GONE in plain product mode.
        assertEquals(View.GONE, activity.findViewById(R.id.my_shop_on_time_layout).getVisibility());
        ListView parameters = list(activity, R.id.product_pic_list_view);
        assertEquals("品牌", text(parameters.getAdapter().getView(0, null, parameters), R.id.txt_key));
        // The recommendation request is sent with cateId 1 for this product.
        assertEquals("1", server.requests("product/productRecommend").get(0).param("cateId"));
        // only the picture detail tab shows at first; the comments tab shows the score and comments
        assertTrue(activity.findViewById(R.id.pic_detail_layout).isShown());
        assertFalse(parameters.isShown());
        activity.findViewById(R.id.btn_user_comment).performClick();
        final ListView comments = list(activity, R.id.user_comment_list_view);
        // The comments adapter reaches 5 rows, with the score header at position 0, so row 1 is
        // the first comment.
        waitFor(() -> comments.isShown() && comments.getAdapter().getCount() == 5
                && text(comments.getAdapter().getView(0, null, comments), R.id.product_score).startsWith("综合评分"));
        assertEquals("综合评分：4.6", text(comments.getAdapter().getView(0, null, comments), R.id.product_score));
        assertEquals("物流快", text(comments.getAdapter().getView(1, null, comments), R.id.comment_content));
    }

    @Test
    public void commentsLoadMoreUpToTheLastPage() throws Exception {
        // Ten copies of the first comment, with ids 100 to 109, make the list longer than one
        // page.
        for (int i = 0; i < 10; i++) {
            JsonObject comment = server.section("comments").get(0).getAsJsonObject().deepCopy();
            comment.addProperty("id", 100 + i);
            server.section("comments").add(comment);
        }
        ProductDetailActivity activity = product(1);
        activity.findViewById(R.id.btn_user_comment).performClick();
        final ListView comments = list(activity, R.id.user_comment_list_view);
        // header + 10 comments + footer
        waitFor(() -> comments.getAdapter().getCount() == 12);
        TextView loadMore = activity.findViewById(R.id.txt_load_more);
        loadMore.performClick();
        // Advancing the main looper by 2 s lets any delayed work posted by the click run before
        // the rows are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Page 2 adds 3 rows, taking the count from 12 to 15.
        waitFor(() -> comments.getAdapter().getCount() == 15);
        List<MallServer.Request> pages = server.requests("productComment/productCommentList");
        assertEquals("2", pages.get(pages.size() - 1).param("currPage"));
        loadMore.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The second tap finds no further page, so the footer shows its finished text instead of
        // loading.
        assertEquals("已加载完毕", loadMore.getText().toString());
    }

    @Test
    public void barModeShowsTheBarsFirstProduct() throws Exception {
        // Index 2 leads to a getProductInfo request for product 3, as the last assert checks.
        ProductDetailActivity.jumpProductDetailActivityIndex(host, 2);
        Intent intent = shadowOf(host).getNextStartedActivity();
        final ProductDetailActivity activity = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        final View root = activity.getWindow().getDecorView();
        waitFor(() -> !text(root, R.id.product_detail_name).isEmpty() && !text(root, R.id.comment_num).isEmpty());
        assertEquals("温感润滑液", text(root, R.id.product_detail_name));
        assertEquals("(0)", text(root, R.id.comment_num));
        assertEquals("3", server.requests("product/getProductInfo").get(0).param("productId"));
    }

    @Test
    public void flashModeCountsDownAndBuysOneAtTheSalePrice() throws Exception {
        login();
        // The three arguments come back as flashSaleDetailId 1 in the info request, productId 4 in
        // the stored favourite, and skuId 41 in the order extras.
        ProductDetailActivity.jumpProductDetailActivityShop(host, 1, 4, 41);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<ProductDetailActivity> controller = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup();
        final ProductDetailActivity activity = controller.get();
        final View root = activity.getWindow().getDecorView();
        waitFor(() -> !text(root, R.id.time_tip_view).isEmpty());
        // coming back to the screen loads it again but keeps one tab panel
        controller.pause().resume();
        // A second recommendation request shows that the resume reloaded the screen.
        waitFor(() -> server.requests("product/productRecommend").size() == 2);
        // Four children prove that the reload did not add the tab panel a second time.
        assertEquals(4, ((ViewGroup) activity.findViewById(R.id.product_detail_linearLayout)).getChildCount());
        assertEquals("¥99.0", text(root, R.id.product_detail_discount_price));
        assertEquals("距离抢购结束还剩", text(root, R.id.time_tip_view));
        assertEquals("剩余10", text(root, R.id.shop_on_time_stock_num));
        // Flash mode hides the cart button and leaves the buy button clickable.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_shop_car).getVisibility());
        assertTrue(activity.findViewById(R.id.btn_buy).isClickable());
        assertEquals("1", server.requests("product/getProductInfo").get(0).param("flashSaleDetailId"));
        // the flash product is collected like any other
        activity.findViewById(R.id.btn_soucang).performClick();
        waitFor(() -> server.section("collections").size() == 1);
        assertEquals(4, server.section("collections").get(0).getAsJsonObject().get("productId").getAsInt());

        activity.findViewById(R.id.btn_buy).performClick();
        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        // The flash order carries a quantity of 1 and the detail bean, whose current flash detail
        // holds SKU 41.
        assertEquals(1, order.getBundleExtra("flashOrder").getInt("flashNum"));
        ProductDetailBean.DataBean sale = (ProductDetailBean.DataBean) order.getBundleExtra("flashOrder").getSerializable("flashSaleBean");
        assertEquals(41, sale.getFlashSale().getCurrFlashSaleDetail().getSkuId());
    }

    @Test
    public void favouriteThenUnfavouriteIsStoredOnTheServer() throws Exception {
        login();
        ProductDetailActivity activity = product(1);
        final CheckBox collect = activity.findViewById(R.id.btn_soucang);
        // The favourite state comes from checkCollection, so the box is only read after that
        // request is recorded.
        waitFor(() -> !server.requests("productCollection/checkCollection").isEmpty());
        assertFalse(collect.isChecked());
        collect.performClick();
        waitFor(() -> server.section("collections").size() == 1);
        assertEquals(1, server.section("collections").get(0).getAsJsonObject().get("productId").getAsInt());

        // A second click on the checked box deletes the server entry and shows the cancel toast.
        collect.performClick();
        waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.section("collections").size());
    }

    @Test
    public void favouriteNeedsALogin() throws Exception {
        ProductDetailActivity activity = product(1);
        CheckBox collect = activity.findViewById(R.id.btn_soucang);
        // Without a login the click leaves the box unchecked, shows the login-needed toast and
        // sends no addCollection request.
        collect.performClick();
        assertFalse(collect.isChecked());
        assertEquals("登录后才能收藏", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("productCollection/addCollection").isEmpty());
    }
}
