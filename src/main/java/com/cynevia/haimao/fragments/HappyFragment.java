/*
 * Shows a paged list of topics in a pull-to-refresh RecyclerView, with a title-bar notice button
 * whose label carries the unread reminder count and a button that opens the declaration screen.
 * Each time the fragment becomes visible it rereads the login stored in Hawk, reloads page one
 * and, when logged in, fetches the unread count; logged out, the label goes back to plain text.
 * The refresh and loadMore flags record which gesture started a request, the response callback
 * appends or replaces records, and finishPull ends the matching animation. Notice and collection
 * taps need a login and open the login screen otherwise.
 */
package com.cynevia.haimao.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cynevia.haimao.R;
import com.cynevia.haimao.adapter.HappyAdapter;
import com.cynevia.haimao.bean.CommonStatusBean;
import com.cynevia.haimao.bean.TopicListBean;
import com.cynevia.haimao.bean.login.LoginBean;
import com.cynevia.haimao.network.Network;
import com.cynevia.haimao.ui.LoginActivity;
import com.cynevia.haimao.ui.happy.DeclareActivity;
import com.cynevia.haimao.ui.happy.HappyPaperDetailActivity;
import com.cynevia.haimao.ui.happy.NoticeActivity;
import com.cynevia.haimao.ui.mine.MyTextActivity;
import com.cynevia.haimao.utils.FullyLinearLayoutManager;
import com.cynevia.haimao.widgets.pulltorefresh.PullToRefreshLayout;
import com.orhanobut.hawk.Hawk;

import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 来嗨：话题列表
 */
public class HappyFragment extends BaseFragment implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener,
        HappyAdapter.OnPaperItemClickListener, HappyAdapter.OnCollectionItemClickListener, HappyAdapter.OnHeadItemClickListener {

    /**
     * Bundle key under which newInstance stores the title text.
     */
    private static final String ARG_PARAM = "param";

    private View view;
    /**
     * The title bar's right-hand text, used here as the notice button; its label shows the unread
     * count.
     */
    private TextView notice;
    private TextView declare;
    private RecyclerView recyclerView;
    private PullToRefreshLayout pullToRefreshLayout;
    private HappyAdapter happyAdapter;
    private TopicListBean topicListBean;
    private List<TopicListBean.DataBean.RecordsBean> records;
    /**
     * Null while nobody is logged in; reread from Hawk on every reload.
     */
    private LoginBean loginBean;
    //页索引
    private int currentPage = 1;
    //页记录条数
    private int pageSize = 5;
    /**
     * Set by onRefresh and onLoadMore before their requests and cleared in finishPull; both stay
     * false for the automatic reload, so that reload ends no pull animation.
     */
    private boolean refresh;
    private boolean loadMore;

    /**
     * Empty public constructor for the framework to recreate the fragment; callers pass the title
     * through newInstance.
     */
    public HappyFragment() {
    }

    /**
     * Stores param as the title; init falls back to the default title only when there is no
     * arguments bundle at all.
     */
    public static HappyFragment newInstance(String param) {
        HappyFragment fragment = new HappyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM, param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root must be assigned before init, because every findView call in init goes through
        // getContentView, which returns this field.
        view = inflater.inflate(R.layout.fragment_happy, container, false);
        init();
        return view;
    }

    private void init() {
        TextView title = findView(R.id.title_bar_title);
        ImageView left = findView(R.id.title_bar_left);
        notice = findView(R.id.title_bar_text_right);
        declare = findView(R.id.happy_declare);
        recyclerView = findView(R.id.happy_recycler_view);
        pullToRefreshLayout = findView(R.id.happy_pull_refresh_layout);

        title.setText(getArguments() != null ? getArguments().getString(ARG_PARAM) : "来嗨");
        // INVISIBLE hides the left title-bar button but keeps its space in the layout.
        left.setVisibility(View.INVISIBLE);
        // The right-hand text is shown with the plain label until getUnreadCount replaces it.
        notice.setVisibility(View.VISIBLE);
        notice.setText("提醒");

        happyAdapter = new HappyAdapter();
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(getContext()));
        recyclerView.setAdapter(happyAdapter);
        happyAdapter.setPaperItemClickListener(this);
        happyAdapter.setOnCollectionItemClickListener(this);
        happyAdapter.setOnHeadItemClickListener(this);

        // Both buttons go through onClick, which tells them apart by view id.
        notice.setOnClickListener(this);
        declare.setOnClickListener(this);
        pullToRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment can still be resumed along with its host, so only a visible list is
        // reloaded here; onHiddenChanged covers the fragment being shown again.
        if (!isHidden()) {
            reload();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a hidden fragment does not call onResume, so the reload is repeated here.
        if (!hidden) {
            reload();
        }
    }

    /**
     * 登录状态可能已改变：重新读取并从第一页加载
     */
    private void reload() {
        // Reread each time because the user may have logged in or out while the list was away.
        loginBean = Hawk.get("login");
        currentPage = 1;
        loadData(currentPage);
        // The unread count needs a user id and token, so it is fetched only when logged in;
        // otherwise any count left over from an earlier login is cleared from the label.
        if (loginBean != null) {
            getUnreadCount();
        } else {
            notice.setText("提醒");
        }
    }

    private void loadData(int currPage) {
        // Sends an empty string as the user id when nobody is logged in.
        String userId = loginBean == null ? "" : String.valueOf(loginBean.getData().getUserId());
        Network.getApi().getTopicList(userId, "", currPage, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TopicListBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network errors still end any pull animation, with the failure state.
                        finishPull(PullToRefreshLayout.FAIL);
                    }

                    @Override
                    public void onNext(TopicListBean response) {
                        if (response.getResultCode() == 200) {
                            topicListBean = response;
                            // The page index follows the server's reply; after page 2 comes back,
                            // the next load-more asks for page 3.
                            currentPage = response.getData().getCurrent();
                            // Appends only for a load-more when a list already exists; every other
                            // load replaces records with the response's own list object, which
                            // later appends grow in place.
                            if (loadMore && records != null) {
                                records.addAll(records.size(), response.getData().getRecords());
                            } else {
                                records = response.getData().getRecords();
                            }
                            // The adapter gets the same list object that later appends grow,
                            // together with the server time from this response.
                            happyAdapter.updateData(records, response.getSystemTime());
                            finishPull(PullToRefreshLayout.SUCCEED);
                        } else {
                            // Any result code other than 200 counts as a failure and leaves the
                            // shown list unchanged.
                            finishPull(PullToRefreshLayout.FAIL);
                        }
                    }
                });
    }

    /**
     * Snapshots and clears both flags at once so a new gesture can start right away, then after
     * 500 ms ends only the animation this request's gesture started; with both flags false nothing
     * is ended.
     */
    private void finishPull(final int result) {
        final boolean wasRefresh = refresh;
        final boolean wasLoadMore = loadMore;
        refresh = false;
        loadMore = false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (wasRefresh) {
                    pullToRefreshLayout.refreshFinish(result);
                }
                if (wasLoadMore) {
                    pullToRefreshLayout.loadmoreFinish(result);
                }
            }
        }, 500);
    }

    //未读提醒数
    private void getUnreadCount() {
        // Called only when loginBean is non-null, as reload checks first; errors are ignored,
        // leaving whatever label is already shown.
        Network.getApi().getUnReadCommentMsg(loginBean.getData().getUserId(), loginBean.getData().getToken())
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
                    public void onNext(CommonStatusBean response) {
                        // A missing data object or a count of zero or less shows the plain label;
                        // a count of 3 shows the label followed by (3).
                        if (response.getData() != null && response.getData().getUnreadNum() > 0) {
                            notice.setText(String.format("提醒(%s)", response.getData().getUnreadNum()));
                        } else {
                            notice.setText("提醒");
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; the notice screen receives the whole stored login object.
        switch (v.getId()) {
            case R.id.title_bar_text_right:
                // A logged-out user is sent to log in instead of to the notices.
                if (loginBean == null) {
                    LoginActivity.jump(getContext());
                } else {
                    NoticeActivity.jump(getContext(), loginBean);
                }
                break;
            case R.id.happy_declare:
                DeclareActivity.jump(getContext());
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A pull-down always fetches page 1, and since loadMore is not set here the reply replaces
        // the list.
        refresh = true;
        loadData(1);
    }

    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        // No page is requested when nothing has loaded yet or the current page has reached the
        // server's page count; with 4 pages and currentPage 4, a toast appears and the load-more
        // animation ends as a success after 500 ms.
        if (topicListBean == null || currentPage >= topicListBean.getData().getPages()) {
            Toast.makeText(getContext(), "没有更多内容了", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }, 500);
        } else {
            // The flag must be set before loadData so the reply is appended instead of replacing
            // the list.
            loadMore = true;
            loadData(currentPage + 1);
        }
    }

    @Override
    public void OnItemClick(int position, int id) {
        // Opens the topic detail by the id the adapter passes; position is not used.
        HappyPaperDetailActivity.jump(getContext(), id);
    }

    @Override
    public void onCollectionItemClick(final int collectionNum, final CheckBox checkBox, final TextView textView, int id) {
        // A logged-out user has the toggle undone before being sent to log in, since the request
        // needs a user id and token.
        if (loginBean == null) {
            revert(id, checkBox);
            LoginActivity.jump(getContext());
            return;
        }
        Network.getApi().addOrRmCollection(id, loginBean.getData().getUserId(), loginBean.getData().getToken())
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
                    public void onNext(CommonStatusBean response) {
                        // Status 1 means the change was accepted; any other status undoes the
                        // toggle, and the server's message is shown either way.
                        if (response.getData().getStatus() == 1) {
                            textView.setText(String.valueOf(collectionNum));
                        } else {
                            revert(id, checkBox);
                        }
                        Toast.makeText(getContext(), response.getData().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 收藏没有成功：勾选和已加减的收藏数都还原
     */
    private void revert(int id, CheckBox checkBox) {
        // Flips the box back first, so isChecked then reads the restored state: rechecked adds 1
        // back, unchecked subtracts 1. A topic collected from 7 to 8 that is refused goes back to
        // 7.
        checkBox.setChecked(!checkBox.isChecked());
        // Matches by id rather than position and adjusts every record carrying that id.
        for (TopicListBean.DataBean.RecordsBean record : records) {
            if (record.getId() == id) {
                record.setCollectionNum(record.getCollectionNum() + (checkBox.isChecked() ? 1 : -1));
            }
        }
    }

    @Override
    public void onHeadItemClick(int position) {
        // Passes 0 as the viewer's id when logged out, together with the author's user id from the
        // record at the tapped position.
        int userId = loginBean == null ? 0 : loginBean.getData().getUserId();
        MyTextActivity.jump(getContext(), userId, records.get(position).getUserId());
    }

    @Override
    public View getContentView() {
        // Returns the root inflated in onCreateView, which findView searches; it is null before
        // onCreateView runs.
        return view;
    }
}
