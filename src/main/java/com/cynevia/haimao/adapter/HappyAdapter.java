/*
 * Binds topic records into rows. Each row shows the author avatar and nickname, title, content,
 * counts of collections, comments and views, a recommend badge, an image grid and a relative
 * creation time. updateData swaps in a new list with a reference time string, which each bind
 * compares with the record's createTime. A tap on the content text or the image grid reports the
 * row position and topic id to the paper listener, and a tap on the avatar reports the position to
 * the head listener. A tap on the collect box adjusts the stored collection count, then passes the
 * count, the box, the count view and the id to the collection listener. hideAuthor hides the
 * avatar and nickname in every row bound while it is true.
 */
package com.cynevia.haimao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.TopicListBean;
import com.cynevia.haimao.widgets.image.MultiImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class HappyAdapter extends RecyclerView.Adapter<HappyAdapter.HappyViewHolder>{

    /**
     * Null until the first non-null updateData; getItemCount reports zero rows until then.
     */
    private List<TopicListBean.DataBean.RecordsBean> dataList;

    /**
     * Reference time in yyyy-MM-dd HH:mm:ss form; each row's age is measured against it, not the
     * device clock.
     */
    private String systemTime;

    /**
     * Read on each bind, so changing it affects only rows bound afterwards.
     */
    private boolean hideAuthor = false;

    public boolean isHideAuthor() {
        return hideAuthor;
    }

    public void setHideAuthor(boolean hideAuthor) {
        this.hideAuthor = hideAuthor;
    }

    class HappyViewHolder extends RecyclerView.ViewHolder {

        private ImageView head;
        private TextView textContent;
        private TextView name;
        private TextView title;
        private TextView recommend;
        private TextView textWatch;
        private TextView textLeave;
        private CheckBox collectBox;
        private MultiImageView multiImageView;
        private TextView time;
        private TextView textCollectNum;

        public HappyViewHolder(View itemView) {

            super(itemView);

            head = itemView.findViewById(R.id.happy_head_img);
            textContent = itemView.findViewById(R.id.happy_text_content);
            name = itemView.findViewById(R.id.happy_name);
            title = itemView.findViewById(R.id.happy_text_title);
            recommend = itemView.findViewById(R.id.happy_recommend);
            textWatch = itemView.findViewById(R.id.happy_watch);
            textLeave = itemView.findViewById(R.id.happy_leave_word);
            collectBox = itemView.findViewById(R.id.happy_collect_radio);
            multiImageView = itemView.findViewById(R.id.happy_multi_image_view);
            time = itemView.findViewById(R.id.happy_time);
            textCollectNum = itemView.findViewById(R.id.happy_collect_num);

        }
    }

    //外部设置数据，刷新列表
    public void updateData(List<TopicListBean.DataBean.RecordsBean> dataList, String systemTime){

        // A null list is ignored: the previous list and systemTime stay, and no refresh is sent.
        if (dataList != null){

            this.systemTime = systemTime;
            this.dataList = dataList;
            notifyDataSetChanged();
        }

    }

    @Override
    public HappyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_happy_item_layout, parent, false);
        return new HappyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final HappyViewHolder holder, final int position) {


        holder.name.setText(dataList.get(position).getNickname());
        holder.title.setText(dataList.get(position).getTitle());
        holder.textContent.setText(dataList.get(position).getContent());
        holder.textCollectNum.setText(String.valueOf(dataList.get(position).getCollectionNum()));
        holder.textLeave.setText(String.valueOf(dataList.get(position).getCommentNum()));

        // The badge is shown only when isRecommend is exactly 1.
        if (dataList.get(position).getIsRecommend() == 1){

            holder.recommend.setVisibility(View.VISIBLE);
        } else {
            holder.recommend.setVisibility(View.GONE);
        }

        holder.textWatch.setText(String.valueOf(dataList.get(position).getViewNum()));

        // The elapsed time is a truncated count in one unit: 30 minutes gives 30分钟前, 5 hours gives
        // 5小时前, and 49 hours gives 2天前. A difference of zero or less matches no branch, so the
        // time text stays as it was.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date startDate = simpleDateFormat.parse(dataList.get(position).getCreateTime());
            Date endDate = simpleDateFormat.parse(systemTime);
            //毫秒ms
            long times = endDate.getTime() - startDate.getTime();
            if (times > 0 && times < DateUtils.HOUR_IN_MILLIS){
                long minutes = times / DateUtils.MINUTE_IN_MILLIS;
                holder.time.setText(String.format("%s分钟前", minutes));
            } else if (times >= DateUtils.HOUR_IN_MILLIS && times < DateUtils.DAY_IN_MILLIS){
                long hours = times / DateUtils.HOUR_IN_MILLIS;

                holder.time.setText(String.format("%s小时前", hours));
            } else if (times > 0){

                long day = times / DateUtils.DAY_IN_MILLIS;

                holder.time.setText(String.format("%s天前", day));
            }

        } catch (ParseException e) {
            // If either string fails to parse, the time text is left untouched and binding
            // continues.
            e.printStackTrace();
        }

        // A missing or empty image list clears the grid's child views so a reused holder does not
        // show the previous topic's images.
        if (dataList.get(position).getImgList() != null && dataList.get(holder.getLayoutPosition()).getImgList().size() > 0){


            holder.multiImageView.setList(dataList.get(position).getImgList());
        }else {
            holder.multiImageView.removeAllViews();
        }

        // Set explicitly in both cases so a recycled holder does not keep the previous topic's
        // collect state.
        if (dataList.get(position).getIsCollection() == 1){
            holder.collectBox.setChecked(true);
        } else {
            holder.collectBox.setChecked(false);
        }

        // The box has already toggled when this runs, so isChecked gives the new state: 7
        // collections become 8 on checking and 6 on unchecking. dataList is indexed by the
        // position captured at bind. The adapter does not rewrite textCollectNum; the listener
        // receives it with the new count. With no listener set, the count stays unchanged.
        holder.collectBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onCollectionItemClickListener != null) {

                    if (holder.collectBox.isChecked()){

                        dataList.get(position).setCollectionNum(dataList.get(position).getCollectionNum() + 1);
                    } else {

                        dataList.get(position).setCollectionNum(dataList.get(position).getCollectionNum() - 1);
                    }

                    onCollectionItemClickListener.onCollectionItemClick(dataList.get(position).getCollectionNum(), holder.collectBox, holder.textCollectNum, dataList.get(position).getId());

                }
            }

        });

        // The tapped image index is not used. Any image reports the same row and topic as a tap on
        // the content text.
        holder.multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int imgPosition) {

                if (paperItemClickListener != null){

                    paperItemClickListener.OnItemClick(position, dataList.get(position).getId());
                }
            }

        });

        holder.textContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (paperItemClickListener != null){

                    paperItemClickListener.OnItemClick(position, dataList.get(position).getId());
                }
            }
        });


        // The true branch hides the avatar and nickname. The false branch shows them again and
        // loads the avatar as a circle, with the default head image while it loads.
        if (hideAuthor){
            holder.head.setVisibility(View.GONE);
            holder.name.setVisibility(View.GONE);
        }else {
            holder.head.setVisibility(View.VISIBLE);
            holder.name.setVisibility(View.VISIBLE);
            //头像
            Glide.with(holder.head.getContext())
                    .load(dataList.get(position)
                            .getAvatarName())
                    .placeholder(R.mipmap.ic_head_default)
                    .bitmapTransform(new CropCircleTransformation(holder.head.getContext()))
                    .into(holder.head);
        }

        // Attached whatever hideAuthor is set to. It passes only the row position, not the topic
        // id.
        holder.head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onHeadItemClickListener != null){

                    onHeadItemClickListener.onHeadItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {

        return dataList==null?0:dataList.size();
    }



    private OnCollectionItemClickListener onCollectionItemClickListener;
    private OnPaperItemClickListener paperItemClickListener;
    private OnHeadItemClickListener onHeadItemClickListener;

    public void setOnCollectionItemClickListener(OnCollectionItemClickListener onCollectionItemClickListener) {
        this.onCollectionItemClickListener = onCollectionItemClickListener;
    }



    public void setOnHeadItemClickListener(OnHeadItemClickListener onHeadItemClickListener) {
        this.onHeadItemClickListener = onHeadItemClickListener;
    }

    public void setPaperItemClickListener(OnPaperItemClickListener paperItemClickListener) {
        this.paperItemClickListener = paperItemClickListener;
    }

    /**
     * The updated count comes first and the topic id last, the reverse of GuideAdapter's
     * collection callback order.
     */
    public interface OnCollectionItemClickListener{

        void onCollectionItemClick(int collectionNum, CheckBox checkBox, TextView textView, int id);

    }

    public interface OnHeadItemClickListener{

        void onHeadItemClick(int position);

    }

    public interface OnPaperItemClickListener{

        void OnItemClick(int position, int id);
    }

}
