/*
 * Pull-to-refresh callbacks that post a delayed message to a new Handler and, after 5000 ms,
 * report SUCCEED to the layout that called them.
 */
package com.cynevia.haimao.widgets.pulltorefresh;

import android.os.Handler;
import android.os.Message;

public class MyListener implements PullToRefreshLayout.OnRefreshListener {
    // 下拉刷新
    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // The no-argument Handler uses the calling thread's Looper, so handleMessage runs on that
        // thread; the message contents are ignored.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 千万别忘了告诉控件刷新完毕了哦！
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }
        }.sendEmptyMessageDelayed(0, 5000);
    }


    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        // Same 5000 ms delay, but ends load-more instead of refresh.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 千万别忘了告诉控件加载完毕了哦！
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
        }.sendEmptyMessageDelayed(0, 5000);
    }
}
