/*
 * Shows one topic comment as a header with its paged replies below, and lets the user post a
 * reply. The comment and a server time string come in through an Intent bundle built by jump. init
 * binds the views, then updateUI fills the header and starts loadData for the first page. Each
 * fetched page is appended to the shared records list, which the inner adapter reads directly, and
 * floors are renumbered from 1. Load-more asks for the next page while currentPage is below pages,
 * and after a post addTopicComment decides which page to reload. replyCommentId holds the reply
 * target, changed by tapping a reply row or the header avatar.
 */
package com.cynevia.haimao.ui.happy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.CommonStatusBean;
import com.cynevia.haimao.bean.PaperCommentListBean;
import com.cynevia.haimao.bean.login.LoginBean;
import com.cynevia.haimao.network.Network;
import com.cynevia.haimao.ui.BaseActivity;
import com.cynevia.haimao.utils.FullyLinearLayoutManager;
import com.cynevia.haimao.utils.ImageUtils;
import com.cynevia.haimao.widgets.pulltorefresh.PullToRefreshLayout;
import com.orhanobut.hawk.Hawk;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 话题详情
 */
public class TopicDetailActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, View.OnClickListener {
    private LinearLayout titleLayout;
    private ImageView imageLeft;
    private ImageView avatar;
    private TextView commentNum;
    private CheckBox flowerRb;
    private TextView flowerNum;
    private TextView nickName;
    private TextView content;
    private TextView txtTime;

    //集合
    private RecyclerView recyclerView;
    private PullToRefreshLayout pullToRefreshLayout;
    private TopicDetailAdapter adapter;
    /**
     * Null until the first successful fetch; the adapter reads this same list, and each entry's
     * position is set to its 1-based floor number.
     */
    private List<PaperCommentListBean.DataBean.RecordsBean> records;

    private TextView answer;
    private EditText edtAnswer;
    private PaperCommentListBean.DataBean.RecordsBean recordsBean;
    /**
     * Server-side "now" in yyyy-MM-dd HH:mm:ss form, compared with the record's createTime to
     * build the relative time label.
     */
    private String systemTime;

    /**
     * Overwritten with the page number the server reports in each response, so it follows the last
     * page actually loaded.
     */
    private int currentPage = 1;
    private int pageSize = 10;
    private LoginBean loginBean;
    private int userId;
    /**
     * Id of the header record, sent as the parent both when fetching replies and when posting one.
     */
    private int parentId;
    /**
     * Total page count from the last response; while it is 0, onLoadMore reports that there is no
     * more content.
     */
    private int pages = 0;
    /**
     * Set only by onLoadMore, so onNext closes the load-more footer only for requests that
     * onLoadMore started.
     */
    private boolean isLoadMore = false;
    /**
     * Reply target sent with a new comment; it starts as the header record's id.
     */
    private int replyCommentId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);
        init();
    }

    private void init() {
        titleLayout = findView(R.id.title_layout);
        imageLeft = findView(R.id.title_bar_left);
        avatar = findView(R.id.paper_comment_avatar);
        commentNum = findView(R.id.paper_rb_leave_comment);
        flowerRb = findView(R.id.paper_rb_flower);
        flowerNum = findView(R.id.paper_flower_num);
        nickName = findView(R.id.paper_nick_name);
        content = findView(R.id.paper_comment_content);
        txtTime = findView(R.id.paper_comment_time);

        recyclerView = findView(R.id.topic_detail_recycler_view);


        edtAnswer = findView(R.id.edit_answer_content);
        // Input passes through the shared emoji filter before it can be sent.
        edtAnswer.setFilters(new InputFilter[]{ImageUtils.EMOJI_FILTER});
        answer = findView(R.id.answer_tip);

        //设置样式
        titleLayout.setBackgroundResource(R.color.white);
        imageLeft.setImageResource(R.mipmap.ic_back);
        imageLeft.setVisibility(View.VISIBLE);

        pullToRefreshLayout = findView(R.id.topic_detail_prl);
        // Read before updateUI runs, because updateUI takes userId from it; with no stored login,
        // userId stays 0.
        loginBean = Hawk.get("login");
        //不支持下拉
        pullToRefreshLayout.setCanPullDown(false);
        pullToRefreshLayout.setOnRefreshListener(this);

        //适配器
        adapter = new TopicDetailAdapter();
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(this);
        recyclerView.setLayoutManager(fullyLinearLayoutManager);
        recyclerView.setAdapter(adapter);
        addListener();

        //得到数据
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // Without the bundle the header stays empty and no replies are requested.
        if (bundle != null) {
            recordsBean = (PaperCommentListBean.DataBean.RecordsBean) bundle.getSerializable("recordsBean");
            systemTime = bundle.getString("systemTime");

            // Both the parent and the first reply target are the passed record's own id.
            parentId = recordsBean.getId();
            replyCommentId = recordsBean.getId();

            updateUI();
        }
    }

    private void addListener() {
        answer.setOnClickListener(this);
        avatar.setOnClickListener(this);
        imageLeft.setOnClickListener(this);
    }

    /**
     * 更新UI
     */
    private void updateUI() {
        if (recordsBean != null) {
            nickName.setText(recordsBean.getNickname());
            content.setText(recordsBean.getContent());
            commentNum.setVisibility(View.GONE);
            flowerNum.setText(String.valueOf(recordsBean.getAgreeNum()));
            // The flower box only displays state: it is checked when isAgree is 1 and is otherwise
            // left as the layout set it.
            flowerRb.setClickable(false);
            if (recordsBean.getIsAgree() == 1) {
                flowerRb.setChecked(true);
            }
            Glide.with(this)
                    .load(recordsBean.getAvatarName())
                    .bitmapTransform(new CropCircleTransformation(this))
                    .placeholder(R.mipmap.ic_head_default)
                    .into(avatar);
            //根据时间差显示评论时间
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date dateStart = simpleDateFormat.parse(recordsBean.getCreateTime());
                Date dateEnd = simpleDateFormat.parse(systemTime);
                // Example: created 10:00:00 and server time 12:30:00 gives 9,000,000 ms, which is
                // at least an hour and under a day, so 9,000,000 / 3,600,000 = 2 hours ago.
                long time = dateEnd.getTime() - dateStart.getTime();
                // A creation time later than the server time is shown as 0 minutes ago.
                if (time < 0) {
                    txtTime.setText(String.format("%s分钟前", 0));
                } else if (time >= 0 && time < DateUtils.HOUR_IN_MILLIS) {
                    long minute = time / DateUtils.MINUTE_IN_MILLIS;
                    txtTime.setText(String.format("%s分钟前", minute));
                } else if (time >= DateUtils.HOUR_IN_MILLIS && time < DateUtils.DAY_IN_MILLIS) {
                    long hour = time / DateUtils.HOUR_IN_MILLIS;
                    txtTime.setText(String.format("%s小时前", hour));
                } else if (time > 0) {
                    long day = time / DateUtils.DAY_IN_MILLIS;
                    txtTime.setText(String.format("%s天前", day));

                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        //加载数据
        if (recordsBean != null && parentId != -1) {
            if (loginBean != null) {
                userId = loginBean.getData().getUserId();
            }
            loadData(recordsBean.getTopicId(), parentId, userId, currentPage, pageSize);
        }
    }

    /**
     * 加载数据
     */
    private void loadData(int topicId, int parentId, int userId, int currPage, int pageSize) {
        // The request runs on the io scheduler and the callbacks run on the main thread, so they
        // can update views and the list directly.
        Network.getApi()
                .getTopicCommentList(topicId, parentId, userId, currPage, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PaperCommentListBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the load-more footer is closed after 800 ms and the list
                        // scrolls to its last row, whichever request failed.
                        isLoadMore = false;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                            }
                        }, 800);
                        if (records != null && records.size() > 0) {
                            recyclerView.scrollToPosition(records.size() - 1);
                        }
                    }

                    @Override
                    public void onNext(PaperCommentListBean paperCommentListBean) {
                        // Only result code 200 changes state; any other code is dropped without a
                        // message.
                        if (paperCommentListBean.getResultCode() == 200) {
                            currentPage = paperCommentListBean.getData().getCurrent();
                            pages = paperCommentListBean.getData().getPages();

                            // The first response's list becomes records itself; later pages are
                            // added at its end.
                            if (records == null) {
                                records = paperCommentListBean.getData().getRecords();
                            } else if (records.size() > 0) {
                                records.addAll(records.size(), paperCommentListBean.getData().getRecords());
                            } else {
                                records.addAll(paperCommentListBean.getData().getRecords());
                            }

                            // The whole list is renumbered after every fetch, so floor numbers
                            // follow list order rather than any server field.
                            for (int i = 0; i < records.size(); i++) {
                                records.get(i).setPosition(i + 1);
                            }
                            adapter.notifyDataSetChanged();
                            // The 800 ms delay before closing the footer matches the other
                            // load-more exits.
                            if (isLoadMore) {
                                isLoadMore = false;
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                                    }
                                }, 800);
                            }
                        }
                    }
                });
    }

    //添加评论
    public void addTopicComment(int uId, int pId, int topicId, int replyCommentId, String content) {
        // Posts a reply under pId that targets replyCommentId; on success the list is reloaded
        // around the current page so the new reply can appear.
        Network.getApi()
                .addTopicComment(uId, pId, topicId, replyCommentId, content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonStatusBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The text cleared on send is put back, so it can be sent again.
                        edtAnswer.setText(content);
                        Toast.makeText(TopicDetailActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(CommonStatusBean commonStatusBean) {
                        if (commonStatusBean.getData().getStatus() == 1) {
                            // After a successful post, the next step depends on how full the
                            // loaded pages are. Past page one with a list shorter than currentPage
                            // full pages, entries from index (currentPage - 1) * pageSize to the
                            // end are removed, then currentPage is requested again and appended.
                            // With no page loaded yet, page 1 is requested.
                            if (currentPage > 1 && records.size() < currentPage * pageSize) {
                                for (int i = records.size() - 1; i >= (currentPage - 1) * pageSize; i--) {
                                    records.remove(i);
                                }
                                loadData(recordsBean.getTopicId(), parentId, userId, currentPage, pageSize);
                            } else if (records != null && records.size() == currentPage * pageSize) {
                                loadData(recordsBean.getTopicId(), parentId, userId, currentPage + 1, pageSize);
                            } else {
                                // Any other case, such as 7 records on page 1, clears the list and
                                // reloads from page 1 so no rows are doubled.
                                if (records != null)
                                    records.clear();
                                currentPage = 1;
                                loadData(recordsBean.getTopicId(), parentId, userId, currentPage, pageSize);
                            }
                        }
                        // The server's message is shown whatever the status was.
                        Toast.makeText(TopicDetailActivity.this, commonStatusBean.getData().getMsg(), Toast.LENGTH_SHORT).show();

                    }
                });
    }

    /**
     * 跳转
     */
    public static void jump(Context context, PaperCommentListBean.DataBean.RecordsBean recordsBean, String systemTime, int parentId) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("recordsBean", recordsBean);
        bundle.putCharSequence("systemTime", systemTime);
        bundle.putInt("parentId", parentId);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    /**
     * Left empty because pull-down is turned off in init.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        // Example: currentPage 2 of pages 3 requests page 3; at page 3 of 3, or before any page
        // has loaded, it shows the no-more toast.
        if (currentPage > 0 && currentPage < pages) {
            isLoadMore = true;
            loadData(recordsBean.getTopicId(), parentId, userId, currentPage + 1, pageSize);
        } else {
            // The footer is still closed after 800 ms so it does not stay in the loading state.
            Toast.makeText(this, "没有更多内容了", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }, 800);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left:
                finish();
                break;
            //添加评论
            case R.id.answer_tip:
                // The text is captured before the field is cleared, so the failure callback can
                // put it back.
                String content = edtAnswer.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    edtAnswer.setText("");
                    addTopicComment(userId, parentId, recordsBean.getTopicId(), replyCommentId, content);
                }
                break;
            //回复主题
            case R.id.paper_comment_avatar:
                // Tapping the header avatar points the next reply back at the header record
                // instead of a row picked earlier.
                replyCommentId = recordsBean.getId();
                break;
            default:
                break;
        }
    }

    /**
     * Binds each entry of the outer records list to a row showing its nickname, content, floor
     * number and avatar.
     */
    class TopicDetailAdapter extends RecyclerView.Adapter<TopicDetailAdapter.TopicDetailViewHolder> {

        @Override
        public TopicDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_detail_item_layout, parent, false);
            return new TopicDetailViewHolder(view);
        }

        @Override
        public void onBindViewHolder(TopicDetailViewHolder holder, final int position) {
            //设置名字
            holder.title.setText(records.get(position).getNickname());
            //答复内容
            if (records.get(position).getReplyCommentId() != null) {
                int currentId = records.get(position).getReplyCommentId();
                for (int j = 0; j < records.size(); j++) {
                    int id = records.get(j).getId();
                    if (j != position) {
                        if (currentId == id) {
                            holder.content.setText(Html.fromHtml(String.format("回复<font color=#FFE35c>%s#</font>:%s",
                                    records.get(j).getPosition(), records.get(position).getContent())));
                            break;
                        }
                    } else {
                        holder.content.setText(records.get(position).getContent());
                    }
                }
            } else {
                holder.content.setText(records.get(position).getContent());
            }

            //点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    edtAnswer.setHint(String.format("回复%s楼:%s",
                            records.get(position).getPosition(),
                            records.get(position).getNickname()));
                    replyCommentId = records.get(position).getId();
                }
            });
            //楼层
            holder.floorNum.setText(String.format("%s#", records.get(position).getPosition()));


            //头像
            Glide.with(holder.itemAvatar.getContext())
                    .load(records.get(position).getAvatarName())
                    .bitmapTransform(new CropCircleTransformation(holder.itemAvatar.getContext()))
                    .placeholder(R.mipmap.ic_head_default)
                    .into(holder.itemAvatar);
        }

        @Override
        public int getItemCount() {
            // Reports no rows until the first fetch has created the list.
            return records == null ? 0 : records.size();
        }

        class TopicDetailViewHolder extends RecyclerView.ViewHolder {

            private ImageView itemAvatar;
            private TextView title;
            private TextView content;
            private TextView floorNum;

            public TopicDetailViewHolder(View itemView) {
                super(itemView);
                itemAvatar = itemView.findViewById(R.id.topic_item_avatar);
                title = itemView.findViewById(R.id.topic_title);
                content = itemView.findViewById(R.id.topic_answer_item_content);
                floorNum = itemView.findViewById(R.id.floor_num);
            }
        }
    }

}
