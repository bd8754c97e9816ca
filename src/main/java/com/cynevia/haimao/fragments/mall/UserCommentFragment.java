/*
 * Shows a product's overall score and its paged user comments in one list. onCreateView sets up a
 * header with the score and rating bar and a footer with a load-more text and a loading layout,
 * then requests the score and the first page of 10 comments. Each successful page is appended to a
 * shared records list and advances currentPage. Tapping the footer shows the loading layout and, 2
 * seconds later, either requests the next page or marks the list finished once the last response's
 * page count has been passed.
 */
package com.cynevia.haimao.fragments.mall;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cynevia.haimao.R;
import com.cynevia.haimao.adapter.UserCommentAdapter;
import com.cynevia.haimao.bean.CommonStatusBean;
import com.cynevia.haimao.bean.mall.CommentBean;
import com.cynevia.haimao.fragments.BaseFragment;
import com.cynevia.haimao.network.Network;
import com.cynevia.haimao.widgets.MyListView;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserCommentFragment extends BaseFragment implements View.OnClickListener {
  private static final String ARG_PRODUCT_ID = "param1";
  private View view;
  private MyListView listView;
  private RatingBar ratingBar;
  private TextView score;
  //获取商品id
  private int productId;
  private UserCommentAdapter adapter;
  /**
   * Next page to request, starting at 1; only a 200 comment response increments it, so a page that
   * failed is requested again on the next tap.
   */
  private int currentPage = 1;
  private TextView loadMore;
  /**
   * Last comment response with code 200; onClick reads its page count and treats null as nothing
   * more to load.
   */
  private CommentBean commentBean;
  private LinearLayout footLayout;
  View footView;
  /**
   * All records loaded so far, created on the first successful page.
   */
  private List<CommentBean.DataBean.RecordsBean> records;
  public UserCommentFragment() {
    // Required empty public constructor
  }

  public static UserCommentFragment newInstance(int productId) {
    UserCommentFragment fragment = new UserCommentFragment();
    Bundle args = new Bundle();
    args.putInt(ARG_PRODUCT_ID, productId);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      productId = getArguments().getInt(ARG_PRODUCT_ID);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    view = inflater.inflate(R.layout.fragment_user_comment, container, false);
    init();
    addListener();
    loadData();

    return view;
  }

  private void init() {
    listView = findView(R.id.user_comment_list_view);
    adapter = new UserCommentAdapter();
    listView.setAdapter(adapter);
    // The header and footer sit as extra rows around the adapter's comments.
    View headView = LayoutInflater.from(getContext()).inflate(R.layout.user_comment_head_item_layout, null);
    score = headView.findViewById(R.id.product_score);
    ratingBar = headView.findViewById(R.id.head_user_comment_rating);
    listView.addHeaderView(headView);

    footView = LayoutInflater.from(getContext()).inflate(R.layout.proces_layout, null);
    loadMore = footView.findViewById(R.id.txt_load_more);
    footLayout = footView.findViewById(R.id.foot_load);
    // The footer starts with the load-more text shown and its loading layout hidden; a tap swaps
    // the two.
    loadMore.setVisibility(View.VISIBLE);
    footLayout.setVisibility(View.GONE);
    listView.addFooterView(footView);
  }


  private void loadData() {
    //获取商品的评分
    getComposite(productId);
    //获取商品的评论
    getCommentList(productId, 10, currentPage);
  }

  //获取综合评分
  private void getComposite(int productId) {
    Network.getApi().getCompositeScore(productId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<CommonStatusBean>() {
          @Override
          public void onCompleted() {

          }

          @Override
          public void onError(Throwable e) {

          }

          @Override
          public void onNext(CommonStatusBean scoreBean) {
            // Without data the header keeps its layout defaults.
            if (scoreBean.getData() != null) {
              score.setText(String.format("综合评分：%s", scoreBean.getData().getScore()));
              ratingBar.setRating(scoreBean.getData().getScore());
            }
          }
        });
  }

  //获取商品评论
  private void getCommentList(int productId, int pageSize, int currentPage) {
    // The parameters only shape the request; the callbacks read and advance the field through
    // UserCommentFragment.this because the parameter named currentPage hides it.
    Network.getApi().getProductCommentList(productId, pageSize, currentPage)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<CommentBean>() {
          @Override
          public void onCompleted() {

          }

          @Override
          public void onError(Throwable e) {
            // Beyond the first page the load-more text comes back so the tap can be retried; the
            // loading layout is hidden either way.
            if (UserCommentFragment.this.currentPage > 1) {
              loadMore.setVisibility(View.VISIBLE);
            }
            footLayout.setVisibility(View.GONE);
          }

          @Override
          public void onNext(CommentBean commentBean) {
            // Records build up across pages, and the whole list is handed to the adapter each
            // time. commentBean is stored only for 200 results, since the click handler reads its
            // page count.
            if (commentBean.getResultCode() == 200) {
              //数据更新
              UserCommentFragment.this.commentBean = commentBean;
              if (records == null) {
                records = new ArrayList<>();
              }
              for (CommentBean.DataBean.RecordsBean recordsBean : commentBean.getData().getRecords()) {
                records.add(recordsBean);
              }
              if (UserCommentFragment.this.currentPage > 1) {
                loadMore.setVisibility(View.VISIBLE);
              }
              footLayout.setVisibility(View.GONE);
              // Example: after page 1 succeeds, currentPage becomes 2, the page the next tap asks
              // for.
              UserCommentFragment.this.currentPage++;
              adapter.updateData(records, false);
            } else {
              // As on an error, the footer leaves its loading state so the user can retry.
              loadMore.setVisibility(View.VISIBLE);
              footLayout.setVisibility(View.GONE);
            }
          }
        });
  }

  private void addListener() {
    loadMore.setOnClickListener(this);
  }


  @Override
  public View getContentView() {
    return view;
  }

  @Override
  public void onClick(View v) {

      // Swaps the footer to its loading layout for the 2-second delay.
      loadMore.setVisibility(View.GONE);
      footLayout.setVisibility(View.VISIBLE);
      //2秒后加载出商品评价
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          adapter.notifyDataSetChanged();
          // Loading continues while currentPage, the next page, is within the last response's page
          // count. With no response yet, or no further pages, the footer shows the finished text
          // and stops taking clicks.
          if (UserCommentFragment.this.commentBean != null && UserCommentFragment.this.commentBean.getData().getPages() >= currentPage) {
            loadMore.setClickable(true);
            getCommentList(productId, 10, currentPage);
          } else {
            // Example: with 3 pages, taps load pages 2 and 3 and currentPage reaches 4; the next
            // tap finds 3 < 4 and lands here.
            loadMore.setText("已加载完毕");
            loadMore.setVisibility(View.VISIBLE);
            footLayout.setVisibility(View.GONE);
            loadMore.setClickable(false);
          }
        }
      }, 2000);
    }

}
