/*
 * Shows a leave-message detail list in a RecyclerView, with position 0 as a header card built from
 * the answer-item layout and every later position as a reply row built from the talk layout.
 * getItemViewType returns the position itself, so onCreateViewHolder picks a layout by testing for
 * type 0, and onBindViewHolder picks a cast by testing layout position 0. These two tests must
 * stay in step or the cast fails. The row count comes from the length of the URL array. Each reply
 * row gets a time label and a click handler that opens the leave-word screen.
 */
package com.cynevia.haimao.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynevia.haimao.R;
import com.cynevia.haimao.ui.guide.LeaveWordActivity;
import com.cynevia.haimao.utils.StringUtils;
import com.cynevia.haimao.widgets.image.SmallMultiImageView;

import java.util.ArrayList;
import java.util.List;

public class LeaveDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Its length sets the row count: four entries give one header row and three reply rows.
     */
    String[] imageUrls = {"http://h.hiphotos.baidu.com/image/h%3D360/sign=9914be9bac773912db268367c8198675/9922720e0cf3d7ca14dcc750f71fbe096b63a9ea.jpg", "http://h.hiphotos.baidu.com/image/h%3D360/sign=9914be9bac773912db268367c8198675/9922720e0cf3d7ca14dcc750f71fbe096b63a9ea.jpg",
            "http://h.hiphotos.baidu.com/image/h%3D360/sign=9914be9bac773912db268367c8198675/9922720e0cf3d7ca14dcc750f71fbe096b63a9ea.jpg", "http://h.hiphotos.baidu.com/image/h%3D360/sign=9914be9bac773912db268367c8198675/9922720e0cf3d7ca14dcc750f71fbe096b63a9ea.jpg"};
    /**
     * Filled once by the constructor from imageUrls, keeping the array's order.
     */
    private List<String> list = new ArrayList<>();

    public LeaveDetailAdapter() {
        initData();
    }

    private void initData() {
        for (int i = 0; i < imageUrls.length; i++) {
            list.add(imageUrls[i]);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so RecyclerView only reuses a holder for the
        // position it was created for, and only type 0 marks the header.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.guide_paper_all_answer_item_layout, parent, false);
            holder = new LeaveDetailViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.leave_talk_item_layout, parent, false);
            holder = new LeaveTalkViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // No data is bound to the header holder here; only reply rows are filled in.
        if (holder.getLayoutPosition() == 0) {
            LeaveDetailViewHolder leaveDetailViewHolder = (LeaveDetailViewHolder) holder;
        } else {
            final LeaveTalkViewHolder leaveTalkViewHolder = (LeaveTalkViewHolder) holder;
            // A new listener is set on each bind, replacing the one left from the holder's earlier
            // binding.
            leaveTalkViewHolder.reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every reply row passes the same id, -1, to the leave-word screen.
                    LeaveWordActivity.jump(leaveTalkViewHolder.reply.getContext(), -1);
                }
            });

            // The label is built from the current clock time rather than from any row data, so
            // each reply row shows the time it was bound.
            leaveTalkViewHolder.replyTime.setText(StringUtils.friendlyTime(StringUtils.friendlyTime(StringUtils.getDataTime("HH:mm:ss"))));
        }
    }

    @Override
    public int getItemCount() {
        return imageUrls.length;
    }

    /**
     * Holds the header card's views, looked up once at construction so that binding does not
     * repeat the findViewById calls.
     */
    class LeaveDetailViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatar;
        public CheckBox flower;
        public TextView commentNum;
        public TextView nickName;
        public TextView commentContent;
        public TextView guideTime;
        public SmallMultiImageView imageGridViews;

        public LeaveDetailViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.guide_comment_avatar);

            flower = itemView.findViewById(R.id.rb_flower);
            commentNum = itemView.findViewById(R.id.rb_leave_comment);
            nickName = itemView.findViewById(R.id.comment_nick_name);
            commentContent = itemView.findViewById(R.id.guide_comment_content);
            guideTime = itemView.findViewById(R.id.guide_comment_time);
            imageGridViews = itemView.findViewById(R.id.guide_img_grid_view);
        }
    }

    /**
     * Holds one reply row's avatar, name, content, time and reply button views.
     */
    class LeaveTalkViewHolder extends RecyclerView.ViewHolder {
        public ImageView talkerImg;
        public TextView talkerName;
        public TextView talkerContent;
        public TextView replyTime;
        public TextView reply;

        public LeaveTalkViewHolder(View itemView) {
            super(itemView);
            talkerImg = itemView.findViewById(R.id.talker_avatar);
            talkerName = itemView.findViewById(R.id.talker_name);
            talkerContent = itemView.findViewById(R.id.talk_content);
            replyTime = itemView.findViewById(R.id.talk_time);
            reply = itemView.findViewById(R.id.reply);
        }
    }
}
