/*
 * Shows user comments in a list. updateData stores the records and a flag. When the flag is set,
 * at most the first two records are counted, as a short preview. getView reuses each row's holder
 * through the view tag and fills in the content, date, nickname, an averaged star rating and a
 * round avatar.
 */
package com.cynevia.haimao.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.mall.CommentBean;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class UserCommentAdapter extends BaseAdapter {

    private List<CommentBean.DataBean.RecordsBean> records;

    private boolean isFlag;

    @Override
    public int getCount() {

        // Null records give 0 rows. Five records give 2 rows with isFlag true and 5 rows with
        // isFlag false. One record gives 1 row either way.
        return records == null ? 0 : (records.size() > 2 && isFlag) ? 2 : records.size();
    }


    public void updateData(List<CommentBean.DataBean.RecordsBean> records, boolean isFlag) {
        this.records = records;
        this.isFlag = isFlag;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserCommentViewHolder userCommentViewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_comment_item_layout, parent, false);
            userCommentViewHolder = new UserCommentViewHolder(convertView);
            convertView.setTag(userCommentViewHolder);
        } else {
            userCommentViewHolder = (UserCommentViewHolder) convertView.getTag();
        }

        userCommentViewHolder.commentContent.setText(records.get(position).getContent());
        userCommentViewHolder.date.setText(records.get(position).getCreateTime());
        userCommentViewHolder.nickName.setText(records.get(position).getNickname());

        int sumScore = records.get(position).getDeliverScore() + records.get(position).getDescriptiveScore() + records.get(position).getPrivacyScore();
        // The three scores are ints, so the division truncates before setRating: scores 5, 4 and 4
        // sum to 13, and 13 / 3 gives 4 stars.
        userCommentViewHolder.ratingBar.setRating(sumScore / 3);

        // CropCircleTransformation crops the avatar to a circle, and the default head image shows
        // until the load finishes.
        Glide.with(userCommentViewHolder.head.getContext()).load(records.get(position).getAvatarName())
                .bitmapTransform(new CropCircleTransformation(userCommentViewHolder.head.getContext())).
                placeholder(R.mipmap.ic_head_default).into(userCommentViewHolder.head);
        return convertView;
    }


    public class UserCommentViewHolder {

        private ImageView head;

        private TextView nickName;

        private TextView commentContent;

        private RatingBar ratingBar;

        private TextView date;

        public UserCommentViewHolder(View view) {
            head = view.findViewById(R.id.user_comment_img);
            nickName = view.findViewById(R.id.user_nick_name);
            commentContent = view.findViewById(R.id.comment_content);
            ratingBar = view.findViewById(R.id.rating_bar);
            date = view.findViewById(R.id.user_comment_date);
        }
    }
}
