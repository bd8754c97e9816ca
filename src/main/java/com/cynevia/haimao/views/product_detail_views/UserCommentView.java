/*
 * Shows a product's user comments as a list with a count label, inflating its own layout and
 * attaching a UserCommentAdapter once in init. updateUI then passes a CommentBean's records to the
 * adapter and writes their count.
 */
package com.cynevia.haimao.views.product_detail_views;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynevia.haimao.R;
import com.cynevia.haimao.adapter.UserCommentAdapter;
import com.cynevia.haimao.bean.mall.CommentBean;

/**
 * @文件描述：商品详情页面用户评论
 */
public class UserCommentView extends RelativeLayout{
    private ListView commentList;
    private TextView commentNum;
    private UserCommentAdapter adapter;
    public UserCommentView(Context context) {
        this(context, null);
    }

    public UserCommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    /**
     * The adapter is attached once here, so updateUI only has to hand it new records.
     */
    private void init(){
        inflate(getContext(), R.layout.user_comment_view, this);
        commentList = findView(R.id.user_comment_layout);
        commentNum = findView(R.id.comment_num);
        adapter = new UserCommentAdapter();
        commentList.setAdapter(adapter);
    }
    /**
     * A null bean or null data leaves the list and count unchanged; otherwise the count shows the
     * size of the records list, for example "(12)" for twelve records.
     */
    public void updateUI(CommentBean bean){
        if (bean != null && bean.getData() != null){
            adapter.updateData(bean.getData().getRecords(),true);
            commentNum.setText(String.format("(%s)",bean.getData().getRecords().size()));
        }

    }
    /**
     * Looks up from the root view, which during init is this layout, since it has no parent at
     * that point.
     */
    protected  <T extends View>  T findView(@IdRes int id){
        return (T) getRootView().findViewById(id);
    }
}
