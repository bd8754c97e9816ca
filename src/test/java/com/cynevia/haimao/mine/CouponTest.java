/*
 * Claims a coupon in the coupon centre and checks that it appears on the first tab of the user's
 * coupon list and not on the second. The centre and the list are separate activities; they share
 * only the server's userCoupons section, so the list sees the claim through its own fetch.
 */
package com.cynevia.haimao.mine;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cynevia.haimao.R;
import com.cynevia.haimao.fragments.mine.TicketFragment;
import com.cynevia.haimao.ui.mine.DisCountTicketActivity;
import com.cynevia.haimao.ui.mine.GetTicketActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** Claim a coupon in the coupon centre and find it under 可用. */
public class CouponTest extends MineTestCase {

    /**
     * Finds a tab's fragment by the position stored in its "param1" argument rather than by
     * fragment order, returns that fragment's recycler, and fails the test if no fragment matches.
     */
    private RecyclerView tab(DisCountTicketActivity activity, int position) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TicketFragment && f.getArguments().getInt("param1") == position) {
                return f.getView().findViewById(R.id.discount_ticket_recycler_view);
            }
        }
        throw new AssertionError("no tab " + position);
    }

    @Test
    public void aClaimedCouponIsListedUnderUsable() throws Exception {
        login();
        GetTicketActivity centre = Robolectric.buildActivity(GetTicketActivity.class).setup().get();
        final RecyclerView offered = centre.findViewById(R.id.get_ticket_recycler_view);
        // coupon 3 has expired and is not offered
        waitFor(() -> offered.getAdapter().getItemCount() == 2);
        // Layout is needed so the view holder at position 0 exists.
        layout(offered);
        final TextView claim = offered.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_click_ticket);
        assertEquals("立即领取", claim.getText().toString());
        claim.performClick();
        // The label changes only after the server accepts the claim, and exactly one user coupon
        // is then stored.
        waitFor(() -> "已领取".equals(claim.getText().toString()));
        assertEquals(1, server.section("userCoupons").size());

        DisCountTicketActivity mine = Robolectric.buildActivity(DisCountTicketActivity.class).setup().get();
        final RecyclerView usable = tab(mine, 0);
        waitFor(() -> usable.getAdapter().getItemCount() == 1);
        // The second tab is empty, so the claimed coupon is listed only under the first.
        assertEquals(0, tab(mine, 1).getAdapter().getItemCount());
    }
}
