package com.cynevia.haimao.widgets.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynevia.haimao.widgets.pulltorefresh.pullableview.Pullable;

/**
 * 下拉刷新、上拉加载的布局。在 XML 中只放一个实现了 Pullable 的内容控件；
 * 头部和尾部的提示由本控件自己添加。内容控件可以下拉时往下拖过头部高度并松手，
 * 调用 onRefresh；可以上拉时往上拖过尾部高度并松手，调用 onLoadMore。
 * 使用者处理完后调用 refreshFinish / loadmoreFinish 收回头部或尾部。
 */
public class PullToRefreshLayout extends ViewGroup {

    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;

    /**
     * 手指移动距离与控件移动距离之比
     */
    private static final float RATIO = 2f;

    private int state = INIT;
    private OnRefreshListener onRefreshListener;

    private TextView headView;
    private TextView loadmoreView;
    private View pullableView;

    private float lastY;
    private float pullDownY = 0;
    private float pullUpY = 0;
    private final float refreshDist;
    private final float loadmoreDist;
    private boolean canPullDown = true;
    private boolean pulling = false;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        refreshDist = 60 * density;
        loadmoreDist = 60 * density;
        headView = createTip(context);
        loadmoreView = createTip(context);
        changeState(INIT);
    }

    private TextView createTip(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        pullableView = getChildAt(0);
        addView(headView, 0);
        addView(loadmoreView);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public void setCanPullDown(boolean canPullDown) {
        this.canPullDown = canPullDown;
    }

    /**
     * 刷新结束，收回头部
     */
    public void refreshFinish(int refreshResult) {
        headView.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
        pullDownY = 0;
        changeState(INIT);
        requestLayout();
    }

    /**
     * 加载结束，收回尾部
     */
    public void loadmoreFinish(int refreshResult) {
        loadmoreView.setText(refreshResult == SUCCEED ? "加载成功" : "加载失败");
        pullUpY = 0;
        changeState(INIT);
        requestLayout();
    }

    private void changeState(int to) {
        state = to;
        switch (state) {
            case INIT:
                headView.setText("下拉刷新");
                loadmoreView.setText("上拉加载更多");
                break;
            case RELEASE_TO_REFRESH:
                headView.setText("释放立即刷新");
                break;
            case REFRESHING:
                headView.setText("正在刷新...");
                break;
            case RELEASE_TO_LOAD:
                loadmoreView.setText("释放立即加载");
                break;
            case LOADING:
                loadmoreView.setText("正在加载...");
                break;
        }
    }

    private boolean contentCanPullDown() {
        return canPullDown && pullableView instanceof Pullable && ((Pullable) pullableView).canPullDown();
    }

    private boolean contentCanPullUp() {
        return pullableView instanceof Pullable && ((Pullable) pullableView).canPullUp();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = (ev.getY() - lastY) / RATIO;
                lastY = ev.getY();
                if (pullDownY > 0 || (pullUpY == 0 && dy > 0 && state != LOADING && contentCanPullDown())) {
                    pullDownY = Math.max(0, pullDownY + dy);
                    pulling = true;
                    if (state != REFRESHING) {
                        changeState(pullDownY >= refreshDist ? RELEASE_TO_REFRESH : INIT);
                    }
                } else if (pullUpY < 0 || (dy < 0 && state != REFRESHING && contentCanPullUp())) {
                    pullUpY = Math.min(0, pullUpY + dy);
                    pulling = true;
                    if (state != LOADING) {
                        changeState(-pullUpY >= loadmoreDist ? RELEASE_TO_LOAD : INIT);
                    }
                }
                if (pulling && (pullDownY > 0 || pullUpY < 0)) {
                    requestLayout();
                    // 拖动布局时内容控件不再处理这次滑动
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == RELEASE_TO_REFRESH) {
                    changeState(REFRESHING);
                    pullDownY = refreshDist;
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh(this);
                    }
                } else if (state == RELEASE_TO_LOAD) {
                    changeState(LOADING);
                    pullUpY = -loadmoreDist;
                    if (onRefreshListener != null) {
                        onRefreshListener.onLoadMore(this);
                    }
                } else if (state == REFRESHING) {
                    pullDownY = refreshDist;
                } else if (state == LOADING) {
                    pullUpY = -loadmoreDist;
                } else {
                    pullDownY = 0;
                    pullUpY = 0;
                }
                if (pulling) {
                    requestLayout();
                }
                break;
        }
        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int tipWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        headView.measure(tipWidth, MeasureSpec.makeMeasureSpec((int) refreshDist, MeasureSpec.EXACTLY));
        loadmoreView.measure(tipWidth, MeasureSpec.makeMeasureSpec((int) loadmoreDist, MeasureSpec.EXACTLY));
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headView && child != loadmoreView) {
                child.measure(tipWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec)));
            }
        }
        setMeasuredDimension(width, MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED && pullableView != null
                ? pullableView.getMeasuredHeight() : height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int offset = (int) (pullDownY + pullUpY);
        int width = getMeasuredWidth();
        int contentHeight = pullableView == null ? 0 : pullableView.getMeasuredHeight();
        headView.layout(0, offset - headView.getMeasuredHeight(), width, offset);
        if (pullableView != null) {
            pullableView.layout(0, offset, width, offset + contentHeight);
        }
        loadmoreView.layout(0, offset + contentHeight, width, offset + contentHeight + loadmoreView.getMeasuredHeight());
    }

    public interface OnRefreshListener {
        /**
         * 刷新操作
         */
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        /**
         * 加载操作
         */
        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
