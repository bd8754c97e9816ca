/*
 * Answers a pull-to-refresh container's questions from the scroll offset. At offset 0 or less,
 * pulling down is allowed. Pulling up is allowed once the offset reaches the bottom. Every scroll
 * change is also forwarded to the single optional listener.
 */
package com.cynevia.haimao.widgets.pulltorefresh.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 可拉动的 ScrollView：滚到顶部时可下拉，滚到底部时可上拉；滚动时通知 ScrollViewListener。
 */
public class PullableScrollView extends ScrollView implements Pullable {

    private ScrollViewListener scrollViewListener;

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    @Override
    public boolean canPullDown() {
        return getScrollY() <= 0;
    }

    @Override
    public boolean canPullUp() {
        if (getChildCount() == 0) {
            return true;
        }
        // The bottom is reached when the offset covers the child's height minus the view's. For
        // example, a child of 1500 inside a view of 1000 gives 500. A child shorter than the view
        // makes the limit negative, so pulling up is always allowed.
        return getScrollY() >= getChildAt(0).getHeight() - getMeasuredHeight();
    }

    public interface ScrollViewListener {
        void onScrollChanged(View view, int l, int t, int oldl, int oldt);
    }
}
