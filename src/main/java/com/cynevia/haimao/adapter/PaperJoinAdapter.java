/*
 * Lists comment notices in a RecyclerView, where each row shows the commenter, the time, a
 * "commented on target: content" line, the topic title, a circular avatar and the topic image.
 * updateData replaces the records and redraws all rows. Tapping a row's text area reports the
 * position and topic id through OnTopicItemClickListener.
 */
package com.cynevia.haimao.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.JoinBean;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class PaperJoinAdapter extends RecyclerView.Adapter<PaperJoinAdapter.PaperJoinViewHolder> {

    /**
     * Stays null until updateData is called, and getItemCount treats null as an empty list.
     */
    private List<JoinBean.DataBean.RecordsBean> records;
    private OnTopicItemClickListener onTopicItemClickListener;

    public void updateData(List<JoinBean.DataBean.RecordsBean> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    @Override
    public PaperJoinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_item_notice, parent, false);
        return new PaperJoinViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PaperJoinViewHolder holder, final int position) {
        // For a target named A and the content "hi", this shows "评论了A:hi".
        holder.answerContent.setText(String.format("评论了%s:%s", records.get(position).getTargetUserName(), records.get(position).getContent()));
        holder.noticeName.setText(records.get(position).getNickname());
        holder.noticeTime.setText(records.get(position).getCreateTime());
        holder.textTitle.setText(records.get(position).getTopicIdTitle());
        // The avatar is cropped to a circle and shows the default head image until loading
        // finishes; the topic image uses its own placeholder.
        Glide.with(holder.avatar.getContext()).load(records.get(position).getAvatarName()).bitmapTransform(new CropCircleTransformation(holder.avatar.getContext())).placeholder(R.mipmap.ic_head_default).into(holder.avatar);
        Glide.with(holder.txtImg.getContext()).load(records.get(position).getTopicImg()).placeholder(R.mipmap.ic_photo).into(holder.txtImg);
        holder.textLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTopicItemClickListener != null) {
                    // The position is captured at bind time; with no listener set, taps are
                    // ignored.
                    onTopicItemClickListener.onTopicItemClick(position, records.get(position).getTopicId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    /**
     * Looks up the row's views once, so that binding only sets their content.
     */
    class PaperJoinViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatar;
        private ImageView txtImg;
        private ImageView unReadImg;
        private LinearLayout textLayout;
        private TextView noticeName;
        private TextView noticeTime;
        private TextView textTitle;
        private TextView answerContent;

        public PaperJoinViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.notice_item_avatar);
            txtImg = itemView.findViewById(R.id.notice_item_text_img);
            unReadImg = itemView.findViewById(R.id.un_read_tag);
            textLayout = itemView.findViewById(R.id.notice_item_txt_layout);
            noticeName = itemView.findViewById(R.id.notice_item_name);
            noticeTime = itemView.findViewById(R.id.notice_item_time);
            textTitle = itemView.findViewById(R.id.notice_text_title);
            answerContent = itemView.findViewById(R.id.notice_item_answer_content);
        }
    }

    public void setOnTopicItemClickListener(OnTopicItemClickListener onTopicItemClickListener) {
        this.onTopicItemClickListener = onTopicItemClickListener;
    }

    public interface OnTopicItemClickListener {
        void onTopicItemClick(int position, int topicId);
    }
}
