/*
 * Shows a paged list of guides in a pull-to-refresh RecyclerView, reloading page one whenever the
 * fragment becomes visible and appending later pages on load-more. The login stored in Hawk under
 * "login" supplies the user id for list requests and the id and token for collection toggles;
 * logged out, list requests send an empty id and collection taps open the login screen. The
 * refresh and loadMore flags record which gesture started a request, the response callback uses
 * loadMore to append or replace, and finishPull clears both and ends the matching animation.
 * Collection toggles are undone locally when the request fails or is refused.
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
import com.cynevia.haimao.adapter.GuideAdapter;
import com.cynevia.haimao.bean.CommonStatusBean;
import com.cynevia.haimao.bean.GuideBean;
import com.cynevia.haimao.bean.login.LoginBean;
import com.cynevia.haimao.network.Network;
import com.cynevia.haimao.ui.LoginActivity;
import com.cynevia.haimao.ui.guide.PaperActivity;
import com.cynevia.haimao.utils.FullyLinearLayoutManager;
import com.cynevia.haimao.widgets.pulltorefresh.PullToRefreshLayout;
import com.orhanobut.hawk.Hawk;

import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 指南：官方指南列表
 */
public class CompassFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener,
        GuideAdapter.OnItemViewClickListener, GuideAdapter.OnItemCollectionClickListener {

    /**
     * Bundle key under which newInstance stores the title text.
     */
    private static final String ARG_PARAM = "param";

    private View view;
    private RecyclerView recyclerView;
    private PullToRefreshLayout pullToRefreshLayout;
    private GuideAdapter guideAdapter;
    private GuideBean guideBean;
    private List<GuideBean.DataBean.RecordsBean> records;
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
    public CompassFragment() {
    }

    /**
     * Stores param as the title; init falls back to the default title only when there is no
     * arguments bundle at all.
     */
    public static CompassFragment newInstance(String param) {
        CompassFragment fragment = new CompassFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM, param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root must be assigned before init, because every findView call in init goes through
        // getContentView, which returns this field.
        view = inflater.inflate(R.layout.fragment_compass, container, false);
        init();
        return view;
    }

    private void init() {
        TextView title = findView(R.id.title_bar_title);
        ImageView left = findView(R.id.title_bar_left);
        recyclerView = findView(R.id.compass_recycler_view);
        pullToRefreshLayout = findView(R.id.compass_pull_refresh_layout);

        title.setText(getArguments() != null ? getArguments().getString(ARG_PARAM) : "指南");
        // INVISIBLE hides the left title-bar button but keeps its space in the layout.
        left.setVisibility(View.INVISIBLE);

        guideAdapter = new GuideAdapter();
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(getContext()));
        recyclerView.setAdapter(guideAdapter);
        guideAdapter.setOnItemViewClickListener(this);
        guideAdapter.setOnItemCollectionClickListener(this);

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
    }

    private void loadData(int currPage) {
        // Sends an empty string as the user id when nobody is logged in.
        String userId = loginBean == null ? "" : String.valueOf(loginBean.getData().getUserId());
        // The request runs on an IO thread and results arrive on the main thread, so the callbacks
        // can touch views and records directly.
        Network.getApi().getGuideList(userId, currPage, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GuideBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network errors still end any pull animation, with the failure state.
                        finishPull(PullToRefreshLayout.FAIL);
                    }

                    @Override
                    public void onNext(GuideBean response) {
                        if (response.getResultCode() == 200) {
                            guideBean = response;
                            // The page index follows the server's reply rather than the requested
                            // page; after page 2 comes back, currentPage is 2 and the next
                            // load-more asks for page 3.
                            currentPage = response.getData().getCurrent();
                            // Appends only for a load-more when a list already exists; a refresh,
                            // the automatic reload or a first load replaces records with the
                            // response's own list object, which later appends then grow in place.
                            if (loadMore && records != null) {
                                records.addAll(records.size(), response.getData().getRecords());
                            } else {
                                records = response.getData().getRecords();
                            }
                            // The adapter receives the same list object that later load-mores
                            // append to.
                            guideAdapter.updateData(records);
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
        // server's page count; with 3 pages and currentPage 3, a toast appears and the load-more
        // animation ends as a success after 500 ms.
        if (guideBean == null || currentPage >= guideBean.getData().getPages()) {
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
    public void OnItemViewClick(int position) {
        // records is non-null only after a successful load, which is also the only time the
        // adapter receives rows in this class.
        PaperActivity.jump(getContext(), records.get(position).getUrl(), records.get(position).getId());
    }

    /**
     * The checkbox arrives already toggled and, as revert shows, the record's count already
     * changed; collectCount is the count shown on success.
     */
    @Override
    public void OnItemCollectionClick(final int id, final CheckBox checkBox, final TextView textView, final int collectCount) {
        // A logged-out user has the toggle undone before being sent to log in, since the request
        // needs a user id and token.
        if (loginBean == null) {
            revert(id, checkBox);
            LoginActivity.jump(getContext());
            return;
        }
        Network.getApi().addOrRmGuideCollection(id, loginBean.getData().getUserId(), loginBean.getData().getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonStatusBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request undoes the local toggle.
                        revert(id, checkBox);
                    }

                    @Override
                    public void onNext(CommonStatusBean response) {
                        // Status 1 means the change was accepted; any other status undoes the
                        // toggle, and the server's message is shown either way.
                        if (response.getData().getStatus() == 1) {
                            textView.setText(String.valueOf(collectCount));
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
        // Flips the box back first, so isChecked then reads the restored state: rechecked means
        // the earlier uncheck had lowered the count, so 1 is added; unchecked means 1 is
        // subtracted. A record collected from 5 to 6 that fails goes back to 5.
        checkBox.setChecked(!checkBox.isChecked());
        // Matches by id rather than position and adjusts every record carrying that id.
        for (GuideBean.DataBean.RecordsBean record : records) {
            if (record.getId() == id) {
                record.setCollectionNum(record.getCollectionNum() + (checkBox.isChecked() ? 1 : -1));
            }
        }
    }

    @Override
    public View getContentView() {
        // Returns the root inflated in onCreateView, which findView searches; it is null before
        // onCreateView runs.
        return view;
    }
}
