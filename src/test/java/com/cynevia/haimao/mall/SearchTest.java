/*
 * Runs the search screen against the mock mall server. A search starts from text typed into the
 * edit box, from a tap on a hot-tag chip or from a tap on a history chip, and each one sends
 * product/searchProduct. The result toast marks the end of a search. The tests then check the
 * result list against the empty view, the history stored under the Hawk key search_cache and its
 * chips, and the intent that a result row starts.
 */
package com.cynevia.haimao.mall;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.cynevia.haimao.AppTestCase;
import com.cynevia.haimao.R;
import com.cynevia.haimao.ui.SearchActivity;
import com.cynevia.haimao.ui.mall.ProductDetailActivity;
import com.cynevia.haimao.widgets.flowlayout.Flow;
import com.cynevia.haimao.widgets.flowlayout.FlowLayout;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Search by keyword, a hot tag or a history entry, open a hit. */
public class SearchTest extends AppTestCase {

    private SearchActivity search(String keyword) throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_content)).setText(keyword);
        activity.findViewById(R.id.click_search).performClick();
        // Any toast counts as the response having arrived, since searches with and without hits
        // both end with one.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return activity;
    }

    @Test
    public void searchWithHitsListsThemAndOpensOne() throws Exception {
        SearchActivity activity = search("安全套");
        RecyclerView list = activity.findViewById(R.id.search_recycler_view);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("共找到2件商品", ShadowToast.getTextOfLatestToast());
        // The hot tags fill 8 chips.
        assertEquals(8, ((FlowLayout) activity.findViewById(R.id.search_tag_flow_layout)).getChildCount());
        List<Flow> history = Hawk.get("search_cache");
        // The searched keyword becomes the first history entry and shows as the only history chip.
        assertEquals("安全套", history.get(0).getFlowName());
        assertEquals(1, ((FlowLayout) activity.findViewById(R.id.last_search_tag_flow_layout)).getChildCount());

        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        // Row 1 is bound by hand and clicked, and it must open the detail screen with productID 2.
        list.getAdapter().bindViewHolder(row, 1);
        row.itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("productID", -1));

        activity.findViewById(R.id.delete_history).performClick();
        // Deleting the history leaves an empty list under the key, not a missing key.
        assertEquals(0, ((List<?>) Hawk.get("search_cache")).size());
    }

    @Test
    public void searchWithoutHitsShowsTheEmptyView() throws Exception {
        SearchActivity activity = search("不存在的东西");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.search_recycler_view).getVisibility());
        assertEquals("没有找到相关商品", ShadowToast.getTextOfLatestToast());
        // The typed text is sent unchanged as the search parameter.
        assertEquals("不存在的东西", server.requests("product/searchProduct").get(0).param("search"));
    }

    @Test
    public void tappingAHotTagOrAHistoryEntrySearchesIt() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((FlowLayout) activity.findViewById(R.id.search_tag_flow_layout)).getChildAt(3).performClick();
        waitFor(() -> "共找到2件商品".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("安全套", server.requests("product/searchProduct").get(0).param("search"));
        FlowLayout history = activity.findViewById(R.id.last_search_tag_flow_layout);
        assertEquals(1, history.getChildCount());
        // The reset makes the next wait need a new toast, since the history search shows the same
        // text as the first search.
        ShadowToast.reset();
        history.getChildAt(0).performClick();
        waitFor(() -> "共找到2件商品".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("安全套", server.requests("product/searchProduct").get(1).param("search"));
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.search_recycler_view)).getAdapter().getItemCount());
    }
}
