/*
 * Tells a pull-to-refresh container whether the list may be pulled: down only when row 0 is
 * showing and its top edge is not above the list, up only when the last row's bottom edge fits
 * within the measured height.
 */
package com.cynevia.haimao.widgets.pulltorefresh.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可拉动的 ListView：第一项完整显示时可下拉，最后一项完整显示时可上拉。
 */
public class PullableListView extends ListView implements Pullable {

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canPullDown() {
        // With no items or no laid-out rows, both pulls are allowed, because there are no rows to
        // test.
        if (getCount() == 0 || getChildCount() == 0) {
            return true;
        }
        return getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= 0;
    }

    @Override
    public boolean canPullUp() {
        if (getCount() == 0 || getChildCount() == 0) {
            return true;
        }
        return getLastVisiblePosition() == getCount() - 1
                && getChildAt(getChildCount() - 1).getBottom() <= getMeasuredHeight();
    }
}
