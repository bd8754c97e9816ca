/*
 * Shows the signed-in user's topic-comment notices in a pull-to-refresh list, paged ten at a time.
 * onStart, onRefresh and onLoadMore all call loadData, and the isRefresh and isLoadMore flags tell
 * onNext whether to replace or append to records and which pull animation to end. Each successful
 * page also calls closeCommentMsg, whose reply is ignored. The title's right button calls
 * clearCommentMsg, which empties the list once the server reports status 1. The login arrives as a
 * Serializable in the "login" bundle that jump sets, and without it nothing is loaded.
 */
package com.cynevia.haimao.ui.happy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynevia.haimao.R;
import com.cynevia.haimao.adapter.NoticeAdapter;
import com.cynevia.haimao.bean.CommonStatusBean;
import com.cynevia.haimao.bean.NoticeBean;
import com.cynevia.haimao.bean.login.LoginBean;
import com.cynevia.haimao.network.Network;
import com.cynevia.haimao.ui.BaseActivity;
import com.cynevia.haimao.utils.FullyLinearLayoutManager;
import com.cynevia.haimao.widgets.pulltorefresh.PullToRefreshLayout;

import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 提醒
 */
public class NoticeActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

    private LinearLayout titleLayout;
    private ImageView back;
    private TextView title, titleRight;
    private RecyclerView recyclerView;
    private PullToRefreshLayout pullToRefreshLayout;
    private NoticeAdapter adapter;
    private LoginBean loginBean;
    /**
     * Holds the last successful page. onLoadMore reads its page count, and while it is null only
     * ends the animation.
     */
    private NoticeBean noticeBean;
    //提醒消息列表
    private List<NoticeBean.DataBean.RecordsBean> records;
    //下拉刷新当前页
    private int currentPage = 1;
    //下拉刷新每页内容数量
    private int pageSize = 10;

    //是否下拉刷新
    private boolean isRefresh = false;
    //是否上拉加载
    private boolean isLoadMore = false;

    /**
     * Shown in place of the pull layout whenever records is null or empty.
     */
    private RelativeLayout emptyView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        init();
        addListener();
    }

    /**
     * Binds the shared title bar, sets its texts and reads the login from the intent. With no
     * bundle, loginBean stays null and no request is ever made.
     */
    private void init() {
        titleLayout = findView(R.id.title_layout);
        back = findView(R.id.title_bar_left);
        title = findView(R.id.title_bar_title);
        titleRight = findView(R.id.title_bar_text_right);
        emptyView = findView(R.id.empty_view);

        titleLayout.setBackgroundResource(R.color.white);
        titleRight.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
        title.setText("提醒");
        titleRight.setText("清空");
        back.setImageResource(R.mipmap.ic_back);
        recyclerView = findView(R.id.notice_recycler_view);
        pullToRefreshLayout = findView(R.id.notice_pull_refresh_layout);
        adapter = new NoticeAdapter();
        recyclerView.setAdapter(adapter);
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(this);
        recyclerView.setLayoutManager(fullyLinearLayoutManager);
        //获取登陆数据
        Bundle bundle = getIntent().getBundleExtra("login");
        if (bundle != null) {
            loginBean = (LoginBean) bundle.getSerializable("login");
        }
    }

    private void addListener() {
        back.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        pullToRefreshLayout.setOnRefreshListener(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start from page 1. With neither flag set, the response replaces records
        // rather than appending to it.
        if (loginBean != null) {
            currentPage = 1;
            loadData(loginBean.getData().getUserId(), loginBean.getData().getToken(), currentPage, pageSize);
        }

    }

    //获取话题评论消息数据
    private void loadData(int userID, String token, final int currentPage, int pageSize) {
        // Runs the request on the io scheduler and delivers onNext and onError on the main thread,
        // where the views are touched.
        Network.getApi()
                .getTopicCommentMsg(userID, token, currentPage, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NoticeBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The pending pull animation ends and its flag is cleared, so the next
                        // reply is handled as its own request.
                        if (isRefresh == true) {
                            isRefresh = false;
                            // The animation ends 500 ms later, and SUCCEED is passed in every
                            // branch, including this failure path.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                                }
                            }, 500);
                        } else if (isLoadMore == true) {
                            isLoadMore = false;
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                                }
                            }, 500);
                        }
                    }

                    @Override
                    public void onNext(NoticeBean response) {
                        // Any other resultCode leaves the list unchanged and ends the pull as a
                        // failure does.
                        if (response.getResultCode() != 200) {
                            // onError is called with null, which its body never reads.
                            onError(null);
                        } else {
                            // Stored before the flags are checked, so onLoadMore sees this page's
                            // total page count.
                            noticeBean = response;
                            if (isRefresh == true) {
                                isRefresh = false;
                                // A pull refresh replaces the list with page 1; onRefresh has
                                // already reset currentPage to 1.
                                records = response.getData().getRecords();
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);

                                    }
                                }, 500);
                            } else if (isLoadMore == true) {
                                isLoadMore = false;
                                // Example: with currentPage 2 and 3 pages, onLoadMore asked for
                                // page 3; the server's current of 3 is copied here, so the next
                                // pull reaches the pages limit and stops.
                                NoticeActivity.this.currentPage = response.getData().getCurrent();
                                // The new page is appended only when a records list already
                                // exists.
                                if (records != null)
                                    records.addAll(records.size(), response.getData().getRecords());
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);

                                    }
                                }, 500);
                            } else {
                                records = response.getData().getRecords();
                            }
                            // Swaps the pull layout for emptyView when the list has no entries,
                            // and back again otherwise.
                            if (records == null || records.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                pullToRefreshLayout.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                pullToRefreshLayout.setVisibility(View.VISIBLE);
                            }
                            adapter.updateData(records);
                            // Every successful load also calls closeCommentMsg, whose reply and
                            // any error are ignored.
                            closeCommentMsg(loginBean.getData().getUserId(), loginBean.getData().getToken());
                        }


                    }
                });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_bar_left:
                finish();
                break;
            case R.id.title_bar_text_right:
                // Clear is sent only with a login, and the list is emptied only when the reply
                // carries status 1.
                if (loginBean != null) {
                    clearCommentMsg(loginBean.getData().getUserId(), loginBean.getData().getToken());
                }
                break;
        }
    }

    /**
     * Fire-and-forget, because all three callbacks are empty.
     */
    private void closeCommentMsg(int userId, String token) {
        Network.getApi()
                .closeCommentMsg(userId, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonStatusBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(CommonStatusBean commonStatusBean) {

                    }
                });
    }

    /**
     * An error, or any status other than 1, leaves the list and the views as they were.
     */
    private void clearCommentMsg(int userId, String token) {
        Network.getApi()
                .clearCommentMsg(userId, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonStatusBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(CommonStatusBean commonStatusBean) {
                        if (commonStatusBean.getData().getStatus() == 1) {
                            // records may still be null if nothing was loaded; the empty view is
                            // shown either way.
                            if (records != null)
                                records.clear();
                            adapter.updateData(records);
                            emptyView.setVisibility(View.VISIBLE);
                            pullToRefreshLayout.setVisibility(View.GONE);
                        }
                    }
                });
    }


    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // Refresh is refused only without a login; it shows "没有内容".
        if (loginBean == null) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);

                }
            }, 500);
            Toast.makeText(this, "没有内容", Toast.LENGTH_SHORT).show();
        } else {
            // The flag is set before loadData so that onNext takes the replace branch and ends the
            // refresh animation.
            isRefresh = true;
            if (loginBean != null) {
                currentPage = 1;
                // pageSize goes back to 10, its initial value.
                pageSize = 10;
                loadData(loginBean.getData().getUserId(), loginBean.getData().getToken(), currentPage, pageSize);
            }
        }
    }

    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        // Stops when no page has loaded yet or the last page is reached, for example currentPage 3
        // with 3 pages.
        if (noticeBean == null || currentPage >= noticeBean.getData().getPages()) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }, 500);
            Toast.makeText(this, "没有更多内容了", Toast.LENGTH_SHORT).show();
        } else {
            // Asks for the next page without changing currentPage; onNext writes it back from the
            // response.
            isLoadMore = true;
            loadData(loginBean.getData().getUserId(), loginBean.getData().getToken(), currentPage + 1, pageSize);
        }

    }

    /**
     * Wraps the login in a bundle under "login", the same key that init reads for both the bundle
     * and the bean.
     */
    public static void jump(Context context, LoginBean loginBean) {
        Intent intent = new Intent(context, NoticeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("login", loginBean);
        intent.putExtra("login", bundle);
        context.startActivity(intent);
    }
}
