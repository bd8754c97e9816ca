/*
 * Starts four mine screens directly with Robolectric and checks what each shows by itself.
 * HistoryActivity lists three rows; clicking the title bar's right text empties the list and shows
 * its empty view. DriedFishActivity lists five items, ExchangeTicketActivity's title reads 兑换优惠券,
 * and FansAndWatchActivity only has to start.
 */
package com.cynevia.haimao.mine;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.cynevia.haimao.R;
import com.cynevia.haimao.ui.mine.DriedFishActivity;
import com.cynevia.haimao.ui.mine.ExchangeTicketActivity;
import com.cynevia.haimao.ui.mine.FansAndWatchActivity;
import com.cynevia.haimao.ui.mine.HistoryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The screens nothing opens yet start and do what their code does. */
public class UnlinkedScreensTest extends MineTestCase {

    @Test
    public void historyClearsItsRowsAndTheOtherScreensOpen() {
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ListView rows = history.findViewById(R.id.history_list_view);
        assertEquals(3, rows.getAdapter().getCount());
        history.findViewById(R.id.title_bar_text_right).performClick();
        // The count going from 3 to 0 shows the click emptied the adapter itself, not just hid the
        // list.
        assertEquals(0, rows.getAdapter().getCount());
        assertEquals(View.VISIBLE, history.findViewById(R.id.empty_view).getVisibility());

        DriedFishActivity fish = Robolectric.buildActivity(DriedFishActivity.class).setup().get();
        assertEquals(5, ((RecyclerView) fish.findViewById(R.id.dried_fish_recycler_view)).getAdapter().getItemCount());
        ExchangeTicketActivity exchange = Robolectric.buildActivity(ExchangeTicketActivity.class).setup().get();
        assertEquals("兑换优惠券", text(exchange.getWindow().getDecorView(), R.id.title_bar_title));
        // setup runs create, start and resume, so reaching the decor view means
        // FansAndWatchActivity started without throwing.
        assertNotNull(Robolectric.buildActivity(FansAndWatchActivity.class).setup().get().getWindow().getDecorView());
    }
}
