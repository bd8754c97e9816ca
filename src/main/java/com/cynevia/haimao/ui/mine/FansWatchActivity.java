/*
 * Shows a paged list of either the signed-in user's fans (type 0) or the users they follow (type
 * 1), chosen by an int extra that jump puts in the starting intent. The login record read from
 * Hawk supplies the user id and token for every request. loadData fetches page 1 on each resume,
 * pull-to-refresh reloads page 1, and load-more asks for the next page while the last response's
 * page count allows it. Each successful response on the main thread sets currentPage, replaces or
 * extends the list for the active type, and tells the inner adapter to redraw. The refresh and
 * loadMore flags are set before a pull request and cleared in its callback; they decide which
 * indicator closes and whether records are replaced or appended.
 */
package com.cynevia.haimao.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.FansBean;
import com.cynevia.haimao.bean.WatchesBean;
import com.cynevia.haimao.bean.login.LoginBean;
import com.cynevia.haimao.constant.HawkConstant;
import com.cynevia.haimao.network.Network;
import com.cynevia.haimao.ui.BaseActivity;
import com.cynevia.haimao.widgets.pulltorefresh.PullToRefreshLayout;
import com.orhanobut.hawk.Hawk;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 粉丝和关注列表
 */
public class FansWatchActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {

    // 0粉丝
    // 1关注
    private int type;

    private RecyclerView recyclerView;
    private FansWatchAdapter adapter;
    private PullToRefreshLayout pullToRefreshLayout;
    private TextView title;
    private LinearLayout titleLayout;
    private ImageView titleLeft;
    private TextView title_right;
    /**
     * Extra key shared by jump, which writes the title, and init, which reads it back.
     */
    private static String titleKey = "title";

    private String titleTxt = "";

    /**
     * Read once in init; every load dereferences getData() on it without a null check.
     */
    private LoginBean loginBean;
    /**
     * Overwritten from the server's current page on each success, so onLoadMore asks for
     * currentPage + 1. A failed load-more leaves it unchanged, and the same page is requested
     * again next time.
     */
    private int currentPage = 1;
    /**
     * Sent with every request, so each page holds up to 10 records.
     */
    private int pageSize = 10;

    /**
     * Stays null until a fans page arrives; only the list matching type is ever filled, because
     * requests are chosen by type.
     */
    private List<FansBean.DataBean.RecordsBean> recordsFans = null;
    private List<WatchesBean.DataBean.RecordsBean> recordsWatches = null;

    // 是否是刷新状态
    private boolean refresh = false;
    // 是否是加载更多状态
    private boolean loadMore = false;

    /**
     * Last successful response of each kind; onLoadMore reads its total page count, so load-more
     * is refused until one page has loaded.
     */
    private FansBean fansBean;
    private WatchesBean watchesBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up its views by id.
        setContentView(R.layout.activity_fans_watch);
        init();//初始化控件
        addListener();//设置监听器
    }

    private void init() {
        // Null when the activity is started without jump's extra; the title then keeps whatever
        // the layout gives it.
        titleTxt = getIntent().getStringExtra(titleKey);
        // A missing extra yields -1, which matches no branch in loadData, onRefresh or onLoadMore,
        // so nothing loads and the list stays empty.
        type = getIntent().getIntExtra("type", -1);
        titleLeft = findView(R.id.title_bar_left);
        title = findView(R.id.title_bar_title);
        titleLayout = findView(R.id.title_layout);
        title_right = findView(R.id.title_bar_text_right);
        titleLeft.setVisibility(View.VISIBLE);
        titleLeft.setImageResource(R.mipmap.ic_back);
        title_right.setVisibility(View.VISIBLE);
        titleLayout.setBackgroundResource(android.R.color.white);


        pullToRefreshLayout = findView(R.id.fans_watches_ptrl);
        // The activity itself receives onRefresh and onLoadMore from the pull layout.
        pullToRefreshLayout.setOnRefreshListener(this);

        if (!TextUtils.isEmpty(titleTxt)) {
            title.setText(titleTxt);
        }
        recyclerView = findView(R.id.fans_watch_recycler_view);
        // The adapter reads the activity's lists and type directly, so only notifyDataSetChanged
        // is needed after a load.
        adapter = new FansWatchAdapter();
        recyclerView.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        loginBean = Hawk.get("login");


        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first. Returning to this screen reloads page 1
        // with neither the refresh nor the load-more flag set, so that page replaces the list.
        loadData();
    }


    /**
     * 设置监听器
     */
    private void addListener() {
        // The right-hand title text closes the screen in the same way as the back arrow.
        title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Resetting here means any later load-more counts on from the first page.
        currentPage = 1;
        // Both branches pass the signed-in user's own id; for fans it serves as both the target
        // and the requesting user.
        if (type == 1)
            loadWatches(loginBean.getData().getUserId(), loginBean.getData().getToken(), currentPage, pageSize);
        else if (type == 0)
            loadFans(loginBean.getData().getUserId(), loginBean.getData().getUserId(),
                    loginBean.getData().getToken(), currentPage, pageSize);
    }

    /**
     * 关注列表
     */
    private void loadWatches(int userId, String token, int currPage, int pageSize) {
        // The response of this call fills recordsWatches, the list shown for type 1.
        Network.getApi().getFollowersByUserId(userId, token, currPage, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WatchesBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure outside pull-to-refresh or load-more closes no indicator and
                        // shows the user nothing. Here FAIL is passed to the indicator and the flag is
                        // cleared; the success path passes SUCCEED.
                        if (refresh) {
                            refresh = false;
                            pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                        } else if (loadMore) {
                            loadMore = false;
                            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                        }
                    }

                    @Override
                    public void onNext(WatchesBean watches) {
                        // Any other result code leaves the lists and the page number as they were,
                        // and ends a pull as a failed request does.
                        if (watches.getResultCode() == 200) {
                            // Kept so onLoadMore can compare currentPage with the total page
                            // count.
                            watchesBean = watches;
                            currentPage = watches.getData().getCurrent();
                            if (refresh) {
                                refresh = false;
                                // A refresh discards every loaded page and keeps only page 1.
                                recordsWatches = watches.getData().getRecords();
                                // On success the refresh indicator closes after 800 ms; the
                                // failure path closes it at once.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                                    }
                                }, 800);
                            } else if (loadMore) {
                                loadMore = false;
                                // Covers the case where no records list has been kept yet, so the
                                // new page becomes the list.
                                if (recordsWatches == null) {
                                    recordsWatches = watches.getData().getRecords();
                                } else {
                                    // Inserting at size() appends, so after pages 1 and 2 of ten
                                    // records each the list holds 20 in server order.
                                    recordsWatches.addAll(recordsWatches.size(), watches.getData().getRecords());
                                }
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                                    }
                                }, 800);
                            } else {
                                // A plain load from onResume replaces the list without touching
                                // any indicator.
                                recordsWatches = watches.getData().getRecords();
                            }

                            // A full redraw is used because the list may be a new object or may
                            // have grown by a whole page.
                            adapter.notifyDataSetChanged();
                        } else {
                            // The throwable is never read in onError, so null just reuses its
                            // indicator handling.
                            onError(null);
                        }
                    }
                });
    }


    /**
     * 粉丝列表
     */
    private void loadFans(int targetUserId, int userId, String token, int currPage, int pageSize) {
        // Same flow as loadWatches, but results go to fansBean and recordsFans; the user id is
        // passed as both the target and the requesting user.
        Network.getApi().getFollowerByTargetUserId(targetUserId, userId, token, currPage, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FansBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (refresh) {
                            refresh = false;
                            pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                        } else if (loadMore) {
                            loadMore = false;
                            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                        }
                    }

                    @Override
                    public void onNext(FansBean fans) {
                        // As with watches, any code other than 200 is treated as a failure.
                        if (fans.getResultCode() == 200) {
                            fansBean = fans;
                            currentPage = fans.getData().getCurrent();
                            if (refresh) {
                                refresh = false;
                                recordsFans = fans.getData().getRecords();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                                    }
                                }, 800);
                            } else if (loadMore) {
                                loadMore = false;
                                if (recordsFans == null) {
                                    recordsFans = fans.getData().getRecords();
                                } else {
                                    // Appends the new page after the records already shown.
                                    recordsFans.addAll(recordsFans.size(), fans.getData().getRecords());
                                }
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                                    }
                                }, 800);
                            } else {
                                recordsFans = fans.getData().getRecords();
                            }

                            adapter.notifyDataSetChanged();
                        } else {
                            onError(null);
                        }
                    }
                });
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A refresh always starts again from the first page, whatever has been loaded.
        currentPage = 1;
        // Must be set before the request, because the callback reads it to choose replace over
        // append and to close the refresh indicator.
        refresh = true;
        if (type == 0) {
            loadFans(loginBean.getData().getUserId(), loginBean.getData().getUserId(),
                    loginBean.getData().getToken(), currentPage, pageSize);
        } else if (type == 1) {
            loadWatches(loginBean.getData().getUserId(), loginBean.getData().getToken(), currentPage, pageSize);

        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        if (type == 0) {
            // Example: after page 2 of 3, 2 < 3 asks for page 3; after page 3, 3 < 3 fails, so the
            // toast shows instead. A null fansBean, meaning nothing loaded yet, also ends here.
            if (fansBean != null && currentPage < fansBean.getData().getPages()) {
                // Set only when a request is really made, so the callback knows to append and to
                // close the load-more indicator.
                loadMore = true;
                loadFans(loginBean.getData().getUserId(), loginBean.getData().getUserId(),
                        loginBean.getData().getToken(), (currentPage + 1), pageSize);
            } else {
                Toast.makeText(this, "没有更多内容了", Toast.LENGTH_SHORT).show();
                // Closed as SUCCEED so the pull indicator does not stay open when there is nothing
                // more to fetch.
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }

        } else if (type == 1) {
            // Same page check as the fans branch, against the last watches response.
            if (watchesBean != null && currentPage < watchesBean.getData().getPages()) {
                loadMore = true;
                loadWatches(loginBean.getData().getUserId(), loginBean.getData().getToken(), (currentPage + 1), pageSize);
            } else {
                Toast.makeText(this, "没有更多内容了", Toast.LENGTH_SHORT).show();
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);

            }
        }
    }

    /**
     * Entry point for other screens: type 0 shows fans, 1 shows followed users, and any other
     * value shows an empty list.
     */
    public static void jump(Context context, String txtTitle, int type) {
        Intent intent = new Intent(context, FansWatchActivity.class);
        intent.putExtra(titleKey, txtTitle);
        intent.putExtra("type", type);
        context.startActivity(intent);

    }

    /**
     * 粉丝和关注列表适配器
     */
    class FansWatchAdapter extends RecyclerView.Adapter<FansWatchAdapter.FansWatchViewHolder> {

        @Override
        public FansWatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent for layout params but not attached, since RecyclerView
            // attaches the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fans_watch_item_layout, parent, false);
            return new FansWatchViewHolder(view);
        }

        @Override
        public void onBindViewHolder(FansWatchViewHolder holder, int position) {
            // Each branch rewrites every field of the holder, so a recycled row keeps nothing from
            // its last use.
            if (type == 0) {
                if (!TextUtils.isEmpty(recordsFans.get(position).getNickname())) {
                    holder.name.setText(recordsFans.get(position).getNickname());
                } else {
                    holder.name.setText("");
                }
                // Fans rows hide the checkbox; only followed-user rows show it.
                holder.checkBox.setVisibility(View.GONE);
                if (recordsFans.get(position).getConstellation() != null) {
                    // The server's constellation number is used directly as an index into
                    // HawkConstant.CONSTELLATION, so it must lie within that array's bounds.
                    holder.constellation.setText(HawkConstant.CONSTELLATION[recordsFans.get(position).getConstellation()]);
                } else {
                    holder.constellation.setText("");
                }

                if (!TextUtils.isEmpty(recordsFans.get(position).getAvatarName())) {
                    Glide.with(holder.imageView.getContext())
                            .load(recordsFans.get(position).getAvatarName())
                            .bitmapTransform(new CropCircleTransformation(holder.imageView.getContext()))
                            .placeholder(R.mipmap.ic_head_default)
                            .into(holder.imageView);
                } else {
                    // Clearing cancels any avatar load still pending for this recycled view, so an
                    // earlier image cannot replace the default after it is set.
                    Glide.clear(holder.imageView);
                    holder.imageView.setImageResource(R.mipmap.ic_head_default);
                }
            } else if (type == 1) {
                // Followed-user rows show the checkbox, and it is always set checked below.
                holder.checkBox.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(recordsWatches.get(position).getNickname())) {
                    holder.name.setText(recordsWatches.get(position).getNickname());
                } else {
                    holder.name.setText("");
                }
                if (recordsWatches.get(position).getConstellation() != null) {
                    holder.constellation.setText(HawkConstant.CONSTELLATION[recordsWatches.get(position).getConstellation()]);
                } else {
                    holder.constellation.setText("");
                }
                if (!TextUtils.isEmpty(recordsWatches.get(position).getAvatarName())) {
                    Glide.with(holder.imageView.getContext())
                            .load(recordsWatches.get(position).getAvatarName())
                            .bitmapTransform(new CropCircleTransformation(holder.imageView.getContext()))
                            .placeholder(R.mipmap.ic_head_default)
                            .into(holder.imageView);
                } else {
                    Glide.clear(holder.imageView);
                    holder.imageView.setImageResource(R.mipmap.ic_head_default);
                }

                holder.checkBox.setChecked(true);
            }


        }

        @Override
        public int getItemCount() {
            // The fans list is checked first; as only one list is filled per screen, this counts
            // the active one. Before the first load both are null and the count is 0.
            return recordsFans != null ? recordsFans.size() : recordsWatches != null ? recordsWatches.size() : 0;
        }

        /**
         * Holds the row's views, looked up once when the row is inflated.
         */
        class FansWatchViewHolder extends RecyclerView.ViewHolder {
            private ImageView imageView;
            private TextView name;
            private TextView constellation;
            private CheckBox checkBox;
            private TextView age;

            public FansWatchViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.fans_watch_item_img);
                name = itemView.findViewById(R.id.nickName);
                constellation = itemView.findViewById(R.id.constellation);
                // The age field is never looked up, so it stays null.
                checkBox = itemView.findViewById(R.id.add_rm_choose);


            }
        }
    }
}
