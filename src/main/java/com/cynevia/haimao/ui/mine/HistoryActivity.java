/*
 * Shows a history list inside a pull-to-refresh layout. On create it fills the adapter with the
 * three strings "0", "1" and "2". The title's right text clears the adapter and swaps the list
 * layout for an empty view with a history icon. Pull-down refresh and load-more fetch nothing and
 * report success to the layout after 2000 ms.
 */
package com.cynevia.haimao.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynevia.haimao.R;
import com.cynevia.haimao.adapter.HistoryListAdapter;
import com.cynevia.haimao.ui.BaseActivity;
import com.cynevia.haimao.widgets.pulltorefresh.PullToRefreshLayout;
import com.cynevia.haimao.widgets.pulltorefresh.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
    private TextView titleRight;
    private ImageView icBack;
    private TextView title;
    private LinearLayout titleLayout;
    private PullToRefreshLayout ptrl;
    private PullableListView listView;
    private HistoryListAdapter adapter;
    private View emptyView;
    private ImageView emptyImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        init();
        addListener();
        // Runs after init, since it needs the adapter that init sets up.
        loadData();
    }


    private void init() {
        titleRight = findView(R.id.title_bar_text_right);
        icBack = findView(R.id.title_bar_left);
        title = findView(R.id.title_bar_title);
        titleLayout = findView(R.id.title_layout);
        titleLayout.setBackgroundResource(R.color.white);
        title.setText("历史足迹");
        titleRight.setVisibility(View.VISIBLE);
        icBack.setVisibility(View.VISIBLE);
        icBack.setImageResource(R.mipmap.ic_back);
        titleRight.setText("清空");

        ptrl = findView(R.id.history_ptrl);
        listView = findView(R.id.history_list_view);
        emptyView = findView(R.id.empty_view);
        emptyImageView = findView(R.id.empty_image);

        adapter = new HistoryListAdapter();
        listView.setAdapter(adapter);
        ptrl.setOnRefreshListener(this);
        icBack.setVisibility(View.VISIBLE);

    }

    private void addListener() {
        icBack.setOnClickListener(this);
        titleRight.setOnClickListener(this);
    }

    private void loadData() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            list.add("" + i);
        }
        adapter.updateData(list);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left:
                finish();
                break;

            case R.id.title_bar_text_right:
                adapter.clearData();
                // The pull layout is hidden rather than refilled. Nothing in this screen shows it
                // again, so the empty view stays until the activity is created anew.
                ptrl.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyImageView.setImageResource(R.mipmap.ic_history);
                break;
        }
    }

    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // 下拉刷新操作
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 千万别忘了告诉控件刷新完毕了哦！
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }
        }.sendEmptyMessageDelayed(0, 2000);
    }

    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        // 加载操作
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 千万别忘了告诉控件加载完毕了哦！
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
        }.sendEmptyMessageDelayed(0, 2000);
    }

    /**
     * Opens the history screen from any context, with no extras.
     */
    public static void jump(Context context) {
        Intent intent = new Intent(context, HistoryActivity.class);
        context.startActivity(intent);
    }
}
