package com.cynevia.haimao.mine;

import android.widget.CheckBox;
import android.widget.ListView;

import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.CollectionsBean;
import com.cynevia.haimao.ui.mine.ProductCollectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** U8: product collections, edit mode and removing the checked ones. */
public class CollectTest extends MineTestCase {

    private ProductCollectActivity activity;
    private ListView list;

    private void open(int... productIds) throws Exception {
        login();
        for (int i = 0; i < productIds.length; i++) {
            server.section("collections").add(row("id", 100 + i, "userId", 1, "productId", productIds[i],
                    "createTime", "2024-06-0" + (i + 1) + " 10:00:00"));
        }
        activity = Robolectric.buildActivity(ProductCollectActivity.class).setup().get();
        list = activity.findViewById(R.id.my_collect_content_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == productIds.length);
        activity.findViewById(R.id.title_bar_text_right).performClick();
        layout(list);
    }

    private CheckBox box(int position) {
        return list.getChildAt(position).findViewById(R.id.check_collect);
    }

    private int productAt(int position) {
        return ((CollectionsBean.DataBean.RecordsBean) list.getAdapter().getItem(position)).getProductId();
    }

    @Test
    public void anUncheckedRowIsNotRemovedAndSelectAllRemovesAll() throws Exception {
        open(1, 2, 3);
        box(0).performClick();
        box(0).performClick();
        box(1).performClick();
        activity.findViewById(R.id.delete_collect).performClick();
        waitFor(() -> server.section("collections").size() == 2);
        assertEquals("2", server.requests("productCollection/removeCollections").get(0).param("productIds"));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(3, productAt(0));

        ((CheckBox) activity.findViewById(R.id.all_choose)).setChecked(true);
        layout(list);
        activity.findViewById(R.id.delete_collect).performClick();
        waitFor(() -> server.section("collections").size() == 0);
        assertEquals(0, list.getAdapter().getCount());
    }
}
