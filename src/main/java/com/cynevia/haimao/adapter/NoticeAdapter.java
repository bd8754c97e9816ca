/*
 * Lists reply notices in a RecyclerView. Each row shows who replied and when, the reply text
 * behind a fixed label, the topic's title and image, and a marker for unread notices. updateData
 * swaps in the whole record list and redraws. Until then the count is zero, so no bind runs
 * against a null list. Tapping a row's text area opens the detail screen for that notice's topic,
 * and image loads started during binding are cleared when a row is recycled.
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
import com.cynevia.haimao.bean.NoticeBean;
import com.cynevia.haimao.ui.happy.HappyPaperDetailActivity;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.NoticeViewHolder> {
    private List<NoticeBean.DataBean.RecordsBean> records;

    /**
     * The list reference is kept as is and every visible row is rebound.
     */
    public void updateData(List<NoticeBean.DataBean.RecordsBean> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    @Override
    public NoticeAdapter.NoticeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_item_notice, parent, false);
        return new NoticeAdapter.NoticeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final NoticeAdapter.NoticeViewHolder holder, final int position) {
        holder.textTitle.setText(records.get(position).getTopicComment().getTopicIdTitle());
        holder.noticeName.setText(records.get(position).getTopicComment().getNickname());
        holder.noticeTime.setText(records.get(position).getCreateTime());
        // isRead == 0 means the notice is still unread
        if (records.get(position).getIsRead() == 0) {
            holder.unReadImg.setVisibility(View.VISIBLE);
        } else {
            // Hiding the marker matters because holders are reused: without it, a read row bound
            // to a holder that last showed an unread row would keep the marker.
            holder.unReadImg.setVisibility(View.GONE);
        }
        // String.format places the reply content after the fixed label at %s.
        holder.answerContent.setText(String.format("回复了你：%s", records.get(position).getTopicComment().getContent()));
        // The avatar is cropped to a circle and shows the default head image until its load
        // finishes.
        Glide.with(holder.avatar.getContext()).load(records.get(position).getTopicComment()
                .getAvatarName())
                .placeholder(R.mipmap.ic_head_default)
                .bitmapTransform(new CropCircleTransformation(holder.avatar.getContext())).into(holder.avatar);
        Glide.with(holder.txtImg.getContext()).load(records.get(position).getTopicComment().getTopicImg())
                .placeholder(R.mipmap.ic_photo)
                .into(holder.txtImg);
        // The click reads the position captured at bind time. Because updateData rebinds visible
        // rows, that index is refreshed whenever the list is replaced.
        holder.textLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HappyPaperDetailActivity.jump(holder.textLayout.getContext(),
                        records.get(position).getTopicComment().getTopicId());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which keeps onBindViewHolder from running before the first
        // updateData.
        return records == null ? 0 : records.size();
    }

    @Override
    public void onViewRecycled(NoticeViewHolder holder) {
        super.onViewRecycled(holder);
        // Clearing both image views cancels their pending Glide loads, so a late request cannot
        // paint an old row's image into a reused holder.
        Glide.clear(holder.avatar);
        Glide.clear(holder.txtImg);
    }

    /**
     * Holds one notice row's views, all looked up once when the holder is created.
     */
    class NoticeViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout textLayout;
        private ImageView avatar, txtImg, unReadImg;
        private TextView noticeName, noticeTime, textTitle,
                answerContent;

        private NoticeViewHolder(View itemView) {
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
}
