/*
 * Shows a reply thread as a vertical list inside a pull-to-refresh container, with a text box and
 * a reply button below. Both refresh callbacks only end their gesture after a delay; neither
 * changes the list. The reply button checks that the text is not empty, and a non-empty reply is
 * not sent anywhere by this class. The back button finishes the screen.
 */
package com.cynevia.haimao.ui.guide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynevia.haimao.R;
import com.cynevia.haimao.adapter.LeaveDetailAdapter;
import com.cynevia.haimao.ui.BaseActivity;
import com.cynevia.haimao.utils.FullyLinearLayoutManager;
import com.cynevia.haimao.widgets.pulltorefresh.PullToRefreshLayout;

/**
 * 留言板详情页面
 */
public class LeaveWordDetailActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, View.OnClickListener {

    private RecyclerView recyclerView;
    private PullToRefreshLayout pullToRefreshLayout;
    private EditText editText;
    private ImageView icBack;
    private TextView title;
    private TextView titleRight;
    private LinearLayout titleLayout;
    private ImageView replyButton;//回复按钮

    private LeaveDetailAdapter detailAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_word_detail);

        init();
        addListener();
    }

    private void init(){
        icBack = findView(R.id.title_bar_left);
        title = findView(R.id.title_bar_title);
        titleLayout = findView(R.id.title_layout);
        titleLayout.setBackgroundResource(R.color.white);
        icBack.setVisibility(View.VISIBLE);
        icBack.setImageResource(R.mipmap.ic_back);
        titleRight = findView(R.id.title_bar_text_right);
        // The right title text is made visible, but no text is set on it here.
        titleRight.setVisibility(View.VISIBLE);

        editText = findView(R.id.edt_reply);
        replyButton = findView(R.id.reply_img);
        recyclerView = findView(R.id.leave_detail_recycler_view);
        pullToRefreshLayout = findView(R.id.leave_detail_pull_layout);
        // Pull-down is turned off, so the pull-to-refresh gesture is limited to whatever else the
        // layout still allows.
        pullToRefreshLayout.setCanPullDown(false);

        detailAdapter = new LeaveDetailAdapter();
        // The same layout manager and adapter instances stay attached for the screen's whole life.
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(detailAdapter);
    }

    private void addListener() {
        icBack.setOnClickListener(this);
        pullToRefreshLayout.setOnRefreshListener(this);
        replyButton.setOnClickListener(this);
    }

    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // Ends the refresh gesture after 1000 ms as a success; no data is fetched here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }
        },1000);
    }

    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        // Ends the load-more gesture after 1000 ms as a success; the list is not changed here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
        },1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_bar_left:
                finish();
                break;
            case R.id.reply_img:
                String reply = editText.getText().toString();
                // An empty reply shows a toast. A non-empty reply leaves this case with no further
                // action: the text stays in the box and nothing is submitted.
                if (TextUtils.isEmpty(reply)){
                    Toast.makeText(LeaveWordDetailActivity.this,"回复内容不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
        }
    }

    /**
     * Starts the screen with no extras, so this class receives no data about which message to
     * show.
     */
    public static void jump(Context context){
        Intent intent = new Intent(context,LeaveWordDetailActivity.class);
        context.startActivity(intent);
    }

}
