/*
 * Binds a list of guide comments. Each row shows the author avatar, nickname, content, an optional
 * author reply, an image grid, a relative creation time, and a flower (agree) checkbox with its
 * count. initData replaces the list together with a reference time string, and every bind measures
 * each comment's createTime against that string. A flower tap plays an animation and moves the
 * stored agree count by one. It then rewrites the count text here and reports the row position and
 * comment id to AddFlowerClickListener.
 */
package com.cynevia.haimao.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.GuideCommentBean;
import com.cynevia.haimao.utils.ActivityUtil;
import com.cynevia.haimao.utils.anim.AnimationCommonUtils;
import com.cynevia.haimao.widgets.image.SmallMultiImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 导游攻略 评论列表
 */
public class GuideCommentListAdapter extends RecyclerView.Adapter<GuideCommentListAdapter.GuideCommentViewHolder> {

    private List<GuideCommentBean.DataBean.RecordsBean> records;

    /**
     * Reference time in yyyy-MM-dd HH:mm:ss form, supplied with the list. Elapsed times are
     * computed against it instead of the device clock.
     */
    private String systemTime;

    public void setAddFlowerClickListener(GuideCommentListAdapter.AddFlowerClickListener addFlowerClickListener) {
        this.addFlowerClickListener = addFlowerClickListener;
    }

    public interface AddFlowerClickListener {
        void addFlowerClick(int position, int guideCommentId);
    }

    private AddFlowerClickListener addFlowerClickListener;


    /**
     * Must be called before rows can show. getItemCount returns zero while records is null, and
     * every bind parses systemTime.
     */
    public void initData(List<GuideCommentBean.DataBean.RecordsBean> records, String systemTime) {

        this.records = records;
        this.systemTime = systemTime;
        notifyDataSetChanged();

    }

    @Override
    public GuideCommentListAdapter.GuideCommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.guide_paper_all_answer_item_layout, parent, false);
        return new GuideCommentListAdapter.GuideCommentViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final GuideCommentListAdapter.GuideCommentViewHolder holder, final int position) {


        // The elapsed milliseconds pick a unit: under an hour gives whole minutes, under a day
        // gives whole hours, and anything longer gives whole days, each truncated. For example,
        // 5,400,000 ms (90 minutes) gives 1小时前, and 3 days 5 hours gives 3天前. A createTime later
        // than systemTime is shown as 0 minutes.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date startDate = sdf.parse(records.get(holder.getLayoutPosition()).getCreateTime());
            Date endDate = sdf.parse(systemTime);
            long times = endDate.getTime() - startDate.getTime();
                if (times < 0) {
                    holder.guideTime.setText(String.format("%s分钟前", 0));
                } else if (times >= 0 && times < DateUtils.HOUR_IN_MILLIS) {
                    long minutes = times / DateUtils.MINUTE_IN_MILLIS;
                    holder.guideTime.setText(String.format("%s分钟前", minutes));
                } else if (times >= DateUtils.HOUR_IN_MILLIS && times < DateUtils.DAY_IN_MILLIS) {
                    long hours = times / DateUtils.HOUR_IN_MILLIS;
                    holder.guideTime.setText(String.format("%s小时前", hours));
                } else if (times > 0) {
                    long day = times / DateUtils.DAY_IN_MILLIS;
                    holder.guideTime.setText(String.format("%s天前", day));
                }

        } catch (ParseException e) {
            // On a parse failure the time text keeps whatever it showed before, and the rest of
            // the row is still bound.
            e.printStackTrace();
        }

        holder.nickName.setText(records.get(position).getNickname());
        holder.commentContent.setText(records.get(position).getContent());

        //设置回复
        if (records.get(position).getReplyContent() != null) {
            holder.authorReply.setText(String.format("作者回复：%s", records.get(position).getReplyContent()));
            holder.authorReply.setVisibility(View.VISIBLE);
        } else {
            // Hidden with GONE so a comment without a reply takes no space and a reused holder
            // does not keep an old reply.
            holder.authorReply.setVisibility(View.GONE);
        }

        //设置花朵的数量

        holder.flowerNum.setText(String.valueOf(records.get(position).getAgreeNum()));

        //设置监听花的点击
        if (records.get(position).getIsAgree() == 1){

            // Set explicitly in both cases so a recycled holder does not carry another comment's
            // flower state.
            holder.flower.setChecked(true);
        } else {

            holder.flower.setChecked(false);
        }
        // Acts only when addFlowerClickListener is set. The box has already toggled when this
        // runs, so checking raises the count by one and unchecking lowers it; for example, 12
        // becomes 13 or 11. The count text is refreshed here, so the listener needs only the
        // position and the comment id.
        holder.flower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addFlowerClickListener != null){

                    AnimationCommonUtils.getInstance().propertyValuesHolder(holder.flower);

                    if (holder.flower.isChecked()){

                        records.get(position).setAgreeNum(records.get(position).getAgreeNum() + 1);
                    } else {

                        records.get(position).setAgreeNum(records.get(position).getAgreeNum() - 1);
                    }
                    holder.flowerNum.setText(String.valueOf(records.get(position).getAgreeNum()));

                    addFlowerClickListener.addFlowerClick(position, records.get(position).getId());


                }
            }
        });


        //设置头像
        ActivityUtil.INSTANCE.getApplication().getRequestManager()
                .load(records.get(position).getAvatarName())
                .bitmapTransform(new CropCircleTransformation(holder.avatar.getContext()))
                .placeholder(R.mipmap.ic_head_default)
                .into(holder.avatar);

        //九宫格图片
        if (records.get(position).getImgList() != null && records.get(position).getImgList().size() > 0) {

            // The grid is shown only for a non-null, non-empty image list. Otherwise it is hidden
            // so a recycled holder does not show another comment's images.
            holder.imageGridViews.setList(records.get(position).getImgList());
            holder.imageGridViews.setVisibility(View.VISIBLE);
        } else {

            holder.imageGridViews.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    class GuideCommentViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatar;
        private CheckBox flower;
        private TextView authorReply;
        private TextView nickName;
        private TextView commentContent;
        private TextView guideTime;
        private SmallMultiImageView imageGridViews;
        private TextView flowerNum;

        public GuideCommentViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.guide_comment_avatar);
            flower = itemView.findViewById(R.id.rb_flower);
            authorReply = itemView.findViewById(R.id.rb_leave_comment);
            nickName = itemView.findViewById(R.id.comment_nick_name);
            commentContent = itemView.findViewById(R.id.guide_comment_content);
            guideTime = itemView.findViewById(R.id.guide_comment_time);
            imageGridViews = itemView.findViewById(R.id.guide_img_grid_view);
            flowerNum = itemView.findViewById(R.id.guide_flower_num);

        }
    }

    @Override
    public void onViewRecycled(GuideCommentViewHolder holder) {
        super.onViewRecycled(holder);
    }
}
