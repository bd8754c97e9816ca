/*
 * Tests edit mode on the product collection list: it seeds the server's collections section, opens
 * the list, switches to edit mode and removes the checked rows. open() does the shared setup in a
 * fixed order (login, seed, build, wait for every row, tap the right title-bar button, lay out) so
 * the check boxes exist before the tests click them. The asserts read both the adapter and the
 * server store, so a removal must show in both places.
 */
package com.cynevia.haimao.mine;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.CollectionsBean;
import com.cynevia.haimao.ui.mine.ProductCollectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

/** Product collections, edit mode and removing the checked ones. */
public class CollectTest extends MineTestCase {

    /**
     * These three fields are set by open() and used by the helpers; each test calls open() first.
     */
    private ActivityController<ProductCollectActivity> controller;
    private ProductCollectActivity activity;
    private ListView list;

    private void open(int... productIds) throws Exception {
        login();
        // Collection ids start at 100 and follow the order of the arguments; each row gets its own
        // creation time from its index.
        for (int i = 0; i < productIds.length; i++) {
            server.section("collections").add(row("id", 100 + i, "userId", 1, "productId", productIds[i],
                    "createTime", "2024-06-0" + (i + 1) + " 10:00:00"));
        }
        controller = Robolectric.buildActivity(ProductCollectActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.my_collect_content_view);
        // Waits until the adapter exists and holds every seeded row before edit mode is turned on.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == productIds.length);
        // The right title-bar button turns on edit mode, which shows the check boxes.
        activity.findViewById(R.id.title_bar_text_right).performClick();
        layout(list);
    }

    private CheckBox box(int position) {
        return list.getChildAt(position).findViewById(R.id.check_collect);
    }

    /**
     * Reads the product id from the adapter's bean, not from the row view.
     */
    private int productAt(int position) {
        return ((CollectionsBean.DataBean.RecordsBean) list.getAdapter().getItem(position)).getProductId();
    }

    @Test
    public void anUncheckedRowIsNotRemovedAndSelectAllRemovesAll() throws Exception {
        open(1, 2, 3);
        // Two clicks toggle row 0 back off, so only row 1 stays checked.
        box(0).performClick();
        box(0).performClick();
        // The list shows products in reverse seeding order (3, 2, 1), so row 1 is product 2.
        box(1).performClick();
        activity.findViewById(R.id.delete_collect).performClick();
        waitFor(() -> server.section("collections").size() == 2);
        // The single remove request carried only product 2; the unchecked row was not sent.
        assertEquals("2", server.requests("productCollection/removeCollections").get(0).param("productIds"));
        assertEquals(2, list.getAdapter().getCount());
        // Products 3 and 1 remain, and 3 is still first.
        assertEquals(3, productAt(0));

        ((CheckBox) activity.findViewById(R.id.all_choose)).setChecked(true);
        layout(list);
        activity.findViewById(R.id.delete_collect).performClick();
        waitFor(() -> server.section("collections").size() == 0);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void theListReplacesTheEmptyViewWheneverItHasRows() throws Exception {
        open(1);
        // The list's parent is the pull container; the empty view sits in the container's parent.
        View pull = (View) list.getParent();
        View empty = ((View) pull.getParent()).findViewById(R.id.empty_view);
        assertEquals(View.GONE, empty.getVisibility());
        ((CheckBox) activity.findViewById(R.id.all_choose)).setChecked(true);
        layout(list);
        activity.findViewById(R.id.delete_collect).performClick();
        waitFor(() -> server.section("collections").size() == 0);
        // Once the last row is gone, the pull container is hidden.
        assertEquals(View.GONE, pull.getVisibility());
        server.section("collections").add(row("id", 110, "userId", 1, "productId", 2, "createTime", "2024-06-09 10:00:00"));
        // Resuming refetches; with one row back, the container shows again and the empty view
        // hides.
        controller.pause().resume();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, pull.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
    }
}
