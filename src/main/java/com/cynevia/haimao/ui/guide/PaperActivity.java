/*
 * Shows a guide article in a web view with a paged list of its comments underneath, all inside a
 * pull-up-to-load scroll view. onCreate reads the "webUrl" and "guideId" extras and the Hawk
 * "login" entry, wires the listeners, and reports one view per guide id on this device. Every
 * onResume reloads the page; each onPageFinished injects a script that sends image clicks to
 * openImage, then fetches a comment page. The refresh and loadMore flags, set by the pull
 * callbacks, decide in onNext whether that page replaces or extends records before the list goes
 * to the adapter.
 */
package com.cynevia.haimao.ui.guide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cynevia.haimao.R;
import com.cynevia.haimao.adapter.GuideCommentListAdapter;
import com.cynevia.haimao.bean.CommonStatusBean;
import com.cynevia.haimao.bean.GuideCommentBean;
import com.cynevia.haimao.bean.login.LoginBean;
import com.cynevia.haimao.constant.HawkConstant;
import com.cynevia.haimao.fragments.SharedDetailFragment;
import com.cynevia.haimao.network.Network;
import com.cynevia.haimao.ui.BaseActivity;
import com.cynevia.haimao.ui.LoginActivity;
import com.cynevia.haimao.utils.FullyLinearLayoutManager;
import com.cynevia.haimao.utils.KLog;
import com.cynevia.haimao.widgets.pulltorefresh.PullToRefreshLayout;
import com.cynevia.haimao.widgets.pulltorefresh.pullableview.PullableScrollView;
import com.cynevia.haimao.widgets.webview.ProgressWebView;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PaperActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

    private LinearLayout titleLayout;
    private ImageView back, share;
    private LinearLayout floatingActionButton;

    /**
     * Guide ids, stored as strings under HawkConstant.GUIDE_WATCH_NUM, for which a view has
     * already been reported from this device.
     */
    private List<String> watchedGuideIds;

    private PullToRefreshLayout pullToRefreshLayout;
    private RecyclerView recyclerView;
    private GuideCommentListAdapter adapter;
    private ProgressWebView webView;

    private String url;
    private PullableScrollView pullableScrollView;

    /**
     * Null while the user is not logged in. Besides init, initWebView refills it if it is still
     * null, so a login made in LoginActivity is picked up on the next resume.
     */
    private LoginBean loginBean;

    /**
     * Static, so it is shared by every instance of this activity. hideDialog clears it and
     * onBackPressed reads it.
     */
    public static boolean dialogShown = false;

    /**
     * The comment list handed to the adapter: replaced on a refresh or plain load, extended on a
     * load-more.
     */
    private List<GuideCommentBean.DataBean.RecordsBean> records;

    /**
     * Last comment response of any result code; onLoadMore reads its page count, so load-more does
     * nothing useful before the first response arrives.
     */
    private GuideCommentBean guideCommentBean;

    /**
     * currentPage is overwritten with the page the server reports as current, and load-more asks
     * for currentPage + 1. For example, after page 2 of 5 the next pull-up requests page 3.
     */
    private int currentPage = 1, pageSize = 10, guideId;

    /**
     * Set by onRefresh and onLoadMore just before their requests and cleared in onNext, which uses
     * them to pick how the new page is merged.
     */
    private boolean refresh = false, loadMore = false;
    private SharedDetailFragment shareFragment;
    /**
     * Last share fragment added by onClick, removed again by onBackPressed.
     */
    private Fragment currentFragment;

    private boolean isDone = false;
    private ImageView imgAllAnswer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper);
        init();
        addListener();
        // Runs after init, so guideId already holds the intent extra.
        addBrowNum(guideId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from login or LeaveWordActivity reloads the page.
        // Through onPageFinished it also reloads the comments from page 1 with the current login
        // state.
        currentPage = 1;
        initWebView();
    }

    private void init() {
        titleLayout = findView(R.id.title_layout);
        back = findView(R.id.title_bar_left);
        share = findView(R.id.title_bar_right);
        floatingActionButton = findView(R.id.floating_layout);
        pullToRefreshLayout = findView(R.id.guide_paper_refresh_layout);
        recyclerView = findView(R.id.guide_comment_list_view);
        pullableScrollView = findView(R.id.guide_paper_pull_scroll_view);
        imgAllAnswer = findView(R.id.guide_img_all_answer);
        webView = findView(R.id.test);
        back.setVisibility(View.VISIBLE);
        share.setVisibility(View.VISIBLE);
        back.setImageResource(R.mipmap.ic_back);
        share.setImageResource(R.mipmap.ic_forward);
        titleLayout.setBackgroundResource(R.color.white);
        back.setOnClickListener(this);
        share.setOnClickListener(this);
        adapter = new GuideCommentListAdapter();

        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(this);
        recyclerView.setLayoutManager(fullyLinearLayoutManager);
        recyclerView.setAdapter(adapter);
        pullToRefreshLayout.setOnRefreshListener(this);
        pullToRefreshLayout.setCanPullDown(false);

        floatingActionButton.setOnClickListener(this);

        pullableScrollView.setScrollViewListener(new PullableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(View view, int l, int t, int oldl, int oldt) {
                KLog.e("scroll", "l = " + l + " t = " + t + " oldl = " + oldl + " oldt = " + oldt);
                // t is the new vertical offset. A growing offset hides the button and any other
                // change shows it: t = 300 with oldt = 280 hides it, t = 260 with oldt = 280 shows
                // it.
                if (t > oldt) {
                    floatingActionButton.setVisibility(View.GONE);
                } else {
                    floatingActionButton.setVisibility(View.VISIBLE);
                }
            }
        });

        // Read in onCreate, before onResume first calls initWebView, which loads this url.
        url = getIntent().getStringExtra("webUrl");
        guideId = getIntent().getIntExtra("guideId", 0);

        loginBean = Hawk.get("login");
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // Picks up a login made after onCreate.
        if (loginBean == null) {
            loginBean = Hawk.get("login");
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);//缩放至屏幕的大小
        // Exposes this activity to page scripts as window.imagelistener; openImage is its only
        // method marked @JavascriptInterface here.
        webView.addJavascriptInterface(this, "imagelistener");
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Adds an onclick handler to every img element in the loaded page that passes the
                // image src to openImage. Only images present when the page finishes get the
                // handler.
                webView.loadUrl("javascript:(function(){" +
                        "var objs = document.getElementsByTagName(\"img\"); " +
                        "for(var i=0;i<objs.length;i++)  " +
                        "{    objs[i].onclick=function()  " +
                        "    {      " +
                        "        window.imagelistener.openImage(this.src);      " +
                        "    }  " +
                        "}" +
                        "})()");
                imgAllAnswer.setVisibility(View.VISIBLE);
                // Logged-out users request comments with user id 0 and an empty token.
                if (loginBean != null) {
                    loadCommentList(loginBean.getData().getUserId(), guideId, loginBean.getData().getToken(), currentPage, pageSize);
                } else {
                    loadCommentList(0, guideId, "", currentPage, pageSize);
                }
            }
        });
    }

    private void addListener() {
        adapter.setAddFlowerClickListener(new GuideCommentListAdapter.AddFlowerClickListener() {
            @Override
            public void addFlowerClick(int position, int id) {
                // Giving a flower needs a login; otherwise the login screen opens and nothing is
                // sent.
                if (loginBean == null) {
                    LoginActivity.jump(PaperActivity.this);
                    return;
                }
                addOrRmGuideAgree(loginBean.getData().getUserId(), id, loginBean.getData().getToken());
            }
        });
    }

    /**
     * Reports a view only the first time a guide id is seen here. For id 42 the string "42" is
     * added and saved before the request goes out, so a failed request is not retried on later
     * visits.
     */
    private void addBrowNum(int id) {
        watchedGuideIds = Hawk.get(HawkConstant.GUIDE_WATCH_NUM);
        if (watchedGuideIds == null) {
            watchedGuideIds = new ArrayList<>();
        }
        if (!watchedGuideIds.contains(String.valueOf(id))) {
            watchedGuideIds.add(String.valueOf(id));
            Hawk.put(HawkConstant.GUIDE_WATCH_NUM, watchedGuideIds);
            Network.getApi()
                    .addGuideNum(id)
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

                        }
                    });
        }
    }

    /**
     * Sends the flower toggle for a comment. The response is ignored, so the list on screen only
     * changes when comments are loaded again.
     */
    private void addOrRmGuideAgree(int userId, int commentId, String token) {
        Network.getApi()
                .addOrRmGuideAgree(userId, commentId, token)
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
     * Requests one page of comments on the IO scheduler and handles the result on the main thread.
     * How onNext merges the page depends on the refresh and loadMore flags set by the caller.
     */
    private void loadCommentList(int userId, int guideId, String token, int currPage, int pageSize) {
        Network.getApi()
                .getGuideCommentList(userId, guideId, token, currPage, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GuideCommentBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Stops the pull-up animation as failed after 500 ms. This also runs
                        // when a refresh or first load fails, and refresh and loadMore stay set
                        // for the next response.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                            }
                        }, 500);
                    }

                    @Override
                    public void onNext(GuideCommentBean response) {
                        guideCommentBean = response;
                        if (response.getResultCode() == 200) {
                            // currentPage follows the server's answer rather than the requested
                            // page.
                            currentPage = response.getData().getCurrent();
                            if (refresh) {
                                refresh = false;
                                records = response.getData().getRecords();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                                    }
                                }, 500);
                            } else if (loadMore) {
                                loadMore = false;
                                // With no list yet, the new page becomes the list.
                                if (records == null) {
                                    records = response.getData().getRecords();
                                } else {
                                    // Inserting at records.size() appends the new page after the
                                    // existing comments.
                                    records.addAll(records.size(), response.getData().getRecords());
                                }
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                                    }
                                }, 500);
                            } else {
                                // Neither flag set: a plain load from onPageFinished, which
                                // replaces the list, so every resume starts again from page 1.
                                records = response.getData().getRecords();
                            }
                            // The adapter receives the whole merged list together with the server
                            // time from the response.
                            adapter.initData(records, response.getSystemTime());
                        } else {
                            // For any result code other than 200 the list and adapter stay as they
                            // were, and the pull-up animation is ended after 500 ms.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                                }
                            }, 500);
                        }
                    }
                });
    }

    /**
     * Starts PaperActivity with the article URL and guide id that init reads back as "webUrl" and
     * "guideId".
     */
    public static void jump(Context context, String url, int guideId) {
        Intent intent = new Intent(context, PaperActivity.class);
        intent.putExtra("webUrl", url);
        intent.putExtra("guideId", guideId);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void openImage(String img) {
        PhotoViewActivity.jump(PaperActivity.this, img);
    }

    @Override
    public void onBackPressed() {
        // The share fragment is removed only while dialogShown is set and a fragment has been
        // added.
        if (dialogShown) {
            if (currentFragment != null) {
                hideDialog(currentFragment);
            }
        }
        // The default back handling still runs in every case, after the removal has been queued.
        super.onBackPressed();
    }

    /**
     * 移除fragment
     */
    public void hideDialog(Fragment fragment) {
        // commit() applies the removal later. dialogShown is cleared at once.
        getSupportFragmentManager()
                .beginTransaction()
                .remove(fragment)
                .commit();
        dialogShown = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.floating_layout:
                // Leaving a comment needs a login; otherwise the login screen opens instead of
                // LeaveWordActivity.
                if (loginBean == null) {
                    LoginActivity.jump(this);
                    break;
                }
                LeaveWordActivity.jump(PaperActivity.this, guideId);
                break;
            case R.id.title_bar_left:
                finish();
                break;
            case R.id.title_bar_right:
                // Builds a share sheet for this article's url with a fixed title and text.
                shareFragment = SharedDetailFragment.newInstance("paper");
                if (shareFragment != null) {
                    shareFragment.setTitle("嗨猫");
                    shareFragment.setUrl(url);
                    shareFragment.setContent("这是什么东西？ 哦，原来不是东西的！！！！");
                }
                // Adds the share fragment into the root layout, over the article, and remembers it
                // for onBackPressed.
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.activity_paper, shareFragment)
                        .commit();
                currentFragment = shareFragment;
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Restarts paging from page 1 with 10 items; onNext then replaces the list because refresh
        // is set.
        refresh = true;
        currentPage = 1;
        pageSize = 10;
        loadCommentList(loginBean.getData().getUserId(), guideId, loginBean.getData().getToken(), currentPage, pageSize);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // More pages exist only while currentPage is below the page count of the last response.
        // With current 3 and pages 3 this goes to the else branch.
        if (null != guideCommentBean && (currentPage < guideCommentBean.getData().getPages())) {
            loadMore = true;
            if (loginBean != null) {
                loadCommentList(loginBean.getData().getUserId(), guideId, loginBean.getData().getToken(), currentPage + 1, pageSize);
            } else {
                loadCommentList(0, guideId, "", currentPage + 1, pageSize);
            }
        } else {
            // No request is sent; the toast shows and the pull-up animation is closed as succeeded
            // after 500 ms.
            Toast.makeText(PaperActivity.this, "没有更多内容了", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }, 500);
        }
    }
}
