/*
 * Shows a page of five identical rows inside a pull-to-refresh scroll view, each with its progress
 * bar set to 90. No data is loaded. The adapter holds no list, and both pull gestures only end
 * their animation one second later. On each resume the scroll view is moved back to the top, and
 * the back arrow closes the page, the only click this activity handles.
 */
package com.cynevia.haimao.ui.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynevia.haimao.R;
import com.cynevia.haimao.ui.BaseActivity;
import com.cynevia.haimao.utils.FullyLinearLayoutManager;
import com.cynevia.haimao.widgets.progressBar.RoundCornerProgressBar;
import com.cynevia.haimao.widgets.pulltorefresh.PullToRefreshLayout;
import com.cynevia.haimao.widgets.pulltorefresh.pullableview.PullableScrollView;

public class ShopOnTimeActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, View.OnClickListener {


    private TextView title;
    private LinearLayout titleLayout;
    private ImageView titleLeft;
    private TextView title_right;
    private PullToRefreshLayout pullToRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Scroll view that holds the list inside the refresh layout; onResume resets its scroll
     * position.
     */
    private PullableScrollView pullableScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_on_time);
        init();
    }

    private void init() {
        titleLeft = findView(R.id.title_bar_left);
        title = findView(R.id.title_bar_title);
        titleLayout = findView(R.id.title_layout);
        title_right = findView(R.id.title_bar_text_right);

        title.setText("限时宠爱");
        titleLeft.setVisibility(View.VISIBLE);
        titleLeft.setImageResource(R.mipmap.ic_back);
        // The right title text is made visible, but no text or click listener is set for it here.
        title_right.setVisibility(View.VISIBLE);
        titleLayout.setBackgroundResource(android.R.color.white);

        pullToRefreshLayout = findView(R.id.shop_on_time_pull_refresh_layout);
        recyclerView = findView(R.id.shop_on_time_recycler_view);
        pullableScrollView = findView(R.id.shop_on_time_scroll_view);

        // The list sits inside pullableScrollView and is given a FullyLinearLayoutManager as its
        // layout manager.
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(this);
        recyclerView.setLayoutManager(fullyLinearLayoutManager);
        // A new adapter with no data source; it always reports five rows.
        recyclerView.setAdapter(new ShopOnTimeAdapter());
        // Only the back arrow is wired to onClick, and its id is the only case the switch acts on.
        titleLeft.setOnClickListener(this);

        pullToRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The scroll to the top runs 100 ms after resume rather than at once, after work already
        // queued on the main thread.
        pullableScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullableScrollView.scrollTo(0, 0);
            }
        }, 100);

    }

    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // Nothing is fetched. refreshFinish is called one second later on the main thread so the
        // pull animation ends.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //加载完成该方法
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }
        }, 1000);
    }

    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        // Same as onRefresh, but for the load-more gesture: loadmoreFinish runs after one second.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //加载完成该方法
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left:
                finish();
                break;
        }
    }


    /**
     * Binds no data. Each row keeps the text and image from shop_on_time_item_layout, and only the
     * progress bar is changed.
     */
    class ShopOnTimeAdapter extends RecyclerView.Adapter<ShopOnTimeAdapter.ShopOnTimeViewHolder> {

        @Override
        public ShopOnTimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_on_time_item_layout, parent, false);
            return new ShopOnTimeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ShopOnTimeViewHolder holder, int position) {
            // Every position gets the same progress value of 90.
            holder.progressBar.setProgress(90);
        }

        @Override
        public int getItemCount() {
            // A constant count, so five rows are shown whatever else happens on the page.
            return 5;
        }

        class ShopOnTimeViewHolder extends RecyclerView.ViewHolder {
            private ImageView img;
            private TextView title;
            private TextView discountPrice;
            private TextView originPrice;
            private TextView textView;
            private TextView percent;
            private RoundCornerProgressBar progressBar;

            /**
             * Looks up the row's views once, so binding does not search the view tree again.
             */
            public ShopOnTimeViewHolder(View itemView) {
                super(itemView);

                img = itemView.findViewById(R.id.shop_on_time_img);
                title = itemView.findViewById(R.id.shop_on_time_title);
                discountPrice = itemView.findViewById(R.id.discount_price);
                originPrice = itemView.findViewById(R.id.origin_price);
                percent = itemView.findViewById(R.id.progress_percent);
                progressBar = itemView.findViewById(R.id.shop_on_time_progress_bar);
            }

            /**
             * These getters and setters only read or replace the cached view references. Replacing
             * one does not change the views inside itemView.
             */
            public ImageView getImg() {
                return img;
            }

            public void setImg(ImageView img) {
                this.img = img;
            }

            public TextView getTitle() {
                return title;
            }

            public void setTitle(TextView title) {
                this.title = title;
            }

            public TextView getDiscountPrice() {
                return discountPrice;
            }

            public void setDiscountPrice(TextView discountPrice) {
                this.discountPrice = discountPrice;
            }

            public TextView getOriginPrice() {
                return originPrice;
            }

            public void setOriginPrice(TextView originPrice) {
                this.originPrice = originPrice;
            }

            public TextView getTextView() {
                return textView;
            }

            public void setTextView(TextView textView) {
                this.textView = textView;
            }

            public TextView getPercent() {
                return percent;
            }

            public void setPercent(TextView percent) {
                this.percent = percent;
            }

            public RoundCornerProgressBar getProgressBar() {
                return progressBar;
            }

            public void setProgressBar(RoundCornerProgressBar progressBar) {
                this.progressBar = progressBar;
            }
        }
    }
/********************************* 开启页面 ********************************/

    public static void jump(Context context) {
        // Opens the page with no extras, since nothing on it reads Intent data.
        Intent intent = new Intent(context, ShopOnTimeActivity.class);
        context.startActivity(intent);
    }
}
