/*
 * Pages through one of two server lists in a RecyclerView, five records per page: a user's topics
 * through getTopicList when mode is "mine_paper", or the comments a user took part in through
 * getCommentByUserId otherwise. onCreateView loads the first page, onRefresh restarts at page 1,
 * and onLoadMore asks for the page after currentPage until the last reply's page count is reached.
 * These callers and the reply handlers share the refresh and loadMore flags, currentPage and the
 * last good reply; the handlers replace or append the rows and close the matching pull-to-refresh
 * indicator. Tapping a row in either list opens HappyPaperDetailActivity with its id.
 */
package com.cynevia.haimao.fragments.mine;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cynevia.haimao.R;
import com.cynevia.haimao.adapter.HappyAdapter;
import com.cynevia.haimao.adapter.PaperJoinAdapter;
import com.cynevia.haimao.bean.JoinBean;
import com.cynevia.haimao.bean.TopicListBean;
import com.cynevia.haimao.bean.login.LoginBean;
import com.cynevia.haimao.fragments.BaseFragment;
import com.cynevia.haimao.network.Network;
import com.cynevia.haimao.ui.happy.HappyPaperDetailActivity;
import com.cynevia.haimao.utils.FullyLinearLayoutManager;
import com.cynevia.haimao.utils.RecycleViewDivider;
import com.cynevia.haimao.widgets.pulltorefresh.PullToRefreshLayout;

import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Use the {@link MinePaperFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MinePaperFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener, PaperJoinAdapter.OnTopicItemClickListener,HappyAdapter.OnPaperItemClickListener {
    /**
     * mode picks the list. Only "mine_paper" shows topics; any other value, including none,
     * shows the comments the user took part in.
     */
    private static final String ARG_MODE = "paper";
    private static final String MODE_JOIN = "mine_join";
    private static final String MODE_PAPER = "mine_paper";
    /**
     * Argument keys for the two ids; onCreate reads them back with 0 as the default when they are
     * absent.
     */
    private static final String USER_ID = "userId";
    private static final String TARGET_ID = "targetId";

    private String mode;
    /**
     * Both ids are 0 when not given. In topic mode init turns 0 into an empty string, while
     * comment mode sends targetId to the server as an unchanged int.
     */
    private int userId;
    private int targetId;

    private RecyclerView recyclerView;
    private View view;
    private HappyAdapter happyAdapter;
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * Only onRefresh and onLoadMore set these to true. The first load from onCreateView sets
     * neither, so its reply takes the plain replace branch.
     */
    private boolean refresh;
    private boolean loadMore;
    //页索引
    private int currentPage = 1;
    //页记录条数
    private int pageSize = 5;
    /**
     * The last topic reply with code 200; it is null until one arrives, which onLoadMore treats as
     * no further pages. Its page count bounds load-more.
     */
    private TopicListBean topicListBean;

    /**
     * Plays the same role as topicListBean, for comment mode.
     */
    private JoinBean joinBean;

    private PaperJoinAdapter paperJoinAdapter;
    /**
     * Rows shown in topic mode; a refresh or the first load replaces this list with the reply's
     * records, and load-more appends to it.
     */
    private List<TopicListBean.DataBean.RecordsBean> records;
    /**
     * Rows shown in comment mode, kept the same way as records.
     */
    private List<JoinBean.DataBean.RecordsBean> joinRecords;
    private LoginBean loginBean;
    /**
     * String forms of userId and targetId for getTopicList, set in init.
     */
    private String uid;
    private String tarId;


    public MinePaperFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment MinePaperFragment.
     */
    public static MinePaperFragment newInstance(String mode, int userId, int targetId) {
        MinePaperFragment fragment = new MinePaperFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MODE, mode);
        args.putInt(USER_ID, userId);
        args.putInt(TARGET_ID, targetId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mode = getArguments().getString(ARG_MODE);
            userId = getArguments().getInt(USER_ID, 0);
            targetId = getArguments().getInt(TARGET_ID, 0);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_mine_paper, container, false);
        // init must run first, because it builds the adapter that the reply handlers write to and
        // the uid and tarId strings that the topic request sends.
        init();

        // The same mode test is repeated in init, onRefresh, onLoadMore and here, so the request
        // and the adapter always match.
        if (TextUtils.equals(MODE_PAPER, mode)) {
            loadData(uid, tarId, currentPage, pageSize);
        } else {
            getJoin(targetId, currentPage, pageSize);
        }
        return view;
    }

    private void init() {

        recyclerView = findView(R.id.mine_text_recycler_view);
        pullToRefreshLayout = findView(R.id.mine_text_pull_refresh_layout);
        pullToRefreshLayout.setOnRefreshListener(this);

        // For example, userId 42 becomes "42" and 0 becomes an empty string; targetId is converted
        // the same way.
        if (userId == 0) {
            uid = "";
        } else {
            uid = String.valueOf(userId);
        }

        if (targetId == 0) {
            tarId = "";
        } else {
            tarId = String.valueOf(targetId);
        }
        // Only the adapter for the current mode is created, and the other stays null; each later
        // handler picks its adapter through the same mode test. The divider of width 12 is added
        // in topic mode only.
        if (TextUtils.equals(MODE_PAPER, mode)) {
            happyAdapter = new HappyAdapter();
            recyclerView.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.VERTICAL, 12, R.color.view_common_bg));
            recyclerView.setAdapter(happyAdapter);
            happyAdapter.setHideAuthor(true);
            happyAdapter.setPaperItemClickListener(this);
        } else {
          paperJoinAdapter = new PaperJoinAdapter();
          recyclerView.setAdapter(paperJoinAdapter);
          paperJoinAdapter.setOnTopicItemClickListener(this);
        }
        // Both modes use the same FullyLinearLayoutManager.
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(fullyLinearLayoutManager);

    }

    /**
     * The refresh and loadMore flags, set by the callers, decide how a page is merged. A refresh
     * or the first load replaces the list, and load-more appends to it. The flag is cleared by
     * whatever reply or error ends the request.
     */
    private void loadData(String userId, String targetId, int currentPage, int pageSize) {
        // The parameters userId, targetId, currentPage and pageSize shadow the fields with the
        // same names, which is why the callbacks write the field as
        // MinePaperFragment.this.currentPage.
        Network.getApi().getTopicList(userId, targetId, currentPage, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TopicListBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a network error the indicator that started the request is closed with
                        // FAIL after 500 ms. A failed refresh puts currentPage back to the page of
                        // the last reply, so the next load-more asks for the page after the list.
                        if (refresh) {
                            refresh = false;
                            MinePaperFragment.this.currentPage = topicListBean == null ? 1 : topicListBean.getData().getCurrent();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                                }
                            }, 500);
                        }
                        if (loadMore) {
                            loadMore = false;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                                }
                            }, 500);
                        }
                    }

                    @Override
                    public void onNext(TopicListBean topicListBean) {
                        // A 200 reply becomes the new topicListBean, and currentPage follows the
                        // page number the server reports, not the one requested. Example: after
                        // page 1 of 3, load-more asks for page 2 and the reply sets currentPage to
                        // 2.
                        if (topicListBean.getResultCode() == 200) {
                            MinePaperFragment.this.topicListBean = topicListBean;
                            MinePaperFragment.this.currentPage = topicListBean.getData().getCurrent();
                            if (refresh) {
                                refresh = false;
                                // The indicator is closed 500 ms after the reply, through a
                                // Handler made on the main thread, where observeOn delivers the
                                // callbacks. Each update also passes the reply's system time to
                                // the adapter.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                                    }
                                }, 500);
                                records = topicListBean.getData().getRecords();
                                happyAdapter.updateData(records, topicListBean.getSystemTime());

                            } else if (loadMore) {
                                loadMore = false;
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                                    }
                                }, 500);
                                // records is non-null here: load-more only starts once
                                // topicListBean is set, and the first 200 reply, which sets
                                // topicListBean, also assigns records.
                                records.addAll(records.size(), topicListBean.getData().getRecords());
                                happyAdapter.updateData(records, topicListBean.getSystemTime());

                            } else {
                                records = topicListBean.getData().getRecords();
                                happyAdapter.updateData(records, topicListBean.getSystemTime());
                            }
                        } else {
                            // A reply with a code other than 200 leaves the list and currentPage
                            // as they were before the request; it only clears the flag and closes
                            // the indicator with FAIL.
                            if (refresh) {
                                refresh = false;
                                // Inside onNext, the name topicListBean is the reply parameter,
                                // which shadows the field, so here currentPage is set from this
                                // reply's own current page.
                                MinePaperFragment.this.currentPage = topicListBean == null ? 1 : topicListBean.getData().getCurrent();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                                    }
                                }, 500);
                            }
                            if (loadMore) {
                                loadMore = false;
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                                    }
                                }, 500);
                            }
                        }
                    }
                });
    }

    /**
     *  获取用户参与的评论列表
     * @param targetUserId   目标用户
     * @param currPage      页面索引
     * @param pageSize       页面记录条数
     */
    private void getJoin(int targetUserId, int currPage, int pageSize) {
        // Mirrors loadData for comment mode, with two differences: load-more appends only when
        // joinRecords is non-null, and the adapter is updated once, after whichever branch ran.
        Network.getApi().getCommentByUserId(targetUserId, currPage, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JoinBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (refresh) {
                            refresh = false;
                            // Here currentPage and joinBean are the fields, since the parameters
                            // are named currPage and join. A failed refresh therefore goes back to
                            // the page of the last 200 reply, or to 1 if none came.
                            currentPage = joinBean == null ? 1 : joinBean.getData().getCurrent();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                                }
                            }, 500);
                        }
                        if (loadMore) {
                            loadMore = false;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                                }
                            }, 500);
                        }
                    }

                    @Override
                    public void onNext(JoinBean join) {

                        if (join.getResultCode() == 200) {
                            joinBean = join;
                            currentPage = join.getData().getCurrent();
                            if (refresh) {
                                refresh = false;
                                joinRecords = join.getData().getRecords();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                                    }
                                }, 500);
                            } else if (loadMore) {
                                loadMore = false;
                                if (joinRecords != null) {
                                    joinRecords.addAll(joinRecords.size(), join.getData().getRecords());
                                }
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                                    }
                                }, 500);
                            } else {
                                joinRecords = join.getData().getRecords();
                            }
                            // Runs for every 200 reply, so the comment list is redrawn alike after
                            // a refresh, a load-more or the first load.
                            paperJoinAdapter.updateData(joinRecords);
                        }else {
                            if (refresh) {
                                refresh = false;
                                // Unlike the topic handler, this restores from the stored
                                // joinBean, not from the reply that failed.
                                currentPage = joinBean == null ? 1 : joinBean.getData().getCurrent();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                                    }
                                }, 500);
                            }
                            if (loadMore) {
                                loadMore = false;
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                                    }
                                }, 500);
                            }
                        }
                    }
                });
    }

    @Override
    public View getContentView() {
        return view;
    }


    /**
     * Restarts from page 1 with 5 records per page. The list is kept until the reply replaces it,
     * so a failed refresh leaves it to be shown and appended to.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        refresh = true;
        currentPage = 1;
        pageSize = 5;
        if (TextUtils.equals(MODE_PAPER, mode)) {
            loadData(uid, tarId, currentPage, pageSize);
        } else {
            getJoin(targetId, currentPage, pageSize);
        }
    }

    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        if (TextUtils.equals(MODE_PAPER, mode)) {
            // Stops when no page has arrived yet or when the last reported page is the final one.
            // Example: with 3 pages and currentPage 3, a toast is shown and only the indicator is
            // closed; with currentPage 2, page 3 is requested.
            if (topicListBean == null || currentPage >= topicListBean.getData().getPages()) {
                Toast.makeText(getContext(), "没有更多内容了", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                }, 500);
            } else {
                // The flag is set before the request so that the reply handler appends instead of
                // replacing.
                loadMore = true;
                loadData(uid, tarId, currentPage + 1, pageSize);
            }
        } else {
            // The same check, made against the page count of the last comment reply.
            if (joinBean == null || currentPage >= joinBean.getData().getPages()) {
                Toast.makeText(getContext(), "没有更多内容了", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                }, 500);
            } else {
                loadMore = true;
                getJoin(targetId, currentPage + 1, pageSize);
            }
        }
    }

    /**
     * Called from the comment list; the position is not used, and only the topic id is passed on
     * to the detail screen.
     */
    @Override
    public void onTopicItemClick(int position, int topicId) {
        HappyPaperDetailActivity.jump(getContext(),topicId);
    }

    /**
     * Called from the topic list; opens the same detail screen with the id of the clicked item.
     */
    @Override
    public void OnItemClick(int position, int id) {
        HappyPaperDetailActivity.jump(getContext(),id);
    }
}
