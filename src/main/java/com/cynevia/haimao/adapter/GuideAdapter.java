/*
 * Shows a list of guide records. Each row has a cover image, a title, a view count, and a collect
 * checkbox with its count. updateData replaces the whole list, and onBindViewHolder reads each
 * row's fields from that shared list. A tap on the image or the title goes to the item-view
 * listener with the holder's layout position. A tap on the collect box first changes the record's
 * stored collection count by one. It then passes the id, the box, the count view and the new count
 * to the collection listener, which is left to refresh the count text.
 */
package com.cynevia.haimao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.GuideBean;

import java.util.List;

public class GuideAdapter extends RecyclerView.Adapter<GuideAdapter.GuideViewHolder> {

    /**
     * Backing list, null until updateData is first called. getItemCount treats null as zero rows,
     * so no row is bound before then.
     */
    private List<GuideBean.DataBean.RecordsBean> records;

    //外部设置数据，刷新列表
    public void updateData(List<GuideBean.DataBean.RecordsBean> records){

        // Stores the caller's list reference itself. notifyDataSetChanged then rebinds every
        // visible row from it.
        this.records = records;
        notifyDataSetChanged();
    }

    @Override
    public GuideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_guide_item_layout, parent, false);
        return new GuideViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final GuideViewHolder holder, 	int position) {


        // The image and the title make the same listener call. Both pass getLayoutPosition at
        // click time, so the index follows the row's current place rather than a value captured at
        // bind.
        holder.titleImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onItemViewClickListener != null){

                    onItemViewClickListener.OnItemViewClick(holder.getLayoutPosition());
                }
            }
        });

        holder.titleText.setText(records.get(position).getTitle());
        holder.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onItemViewClickListener != null){

                    onItemViewClickListener.OnItemViewClick(holder.getLayoutPosition());
                }
            }
        });

        // Both states are set explicitly because holders are reused and would otherwise keep the
        // previous row's check state.
        if (records.get(position).getIsCollection() == 1){

            holder.collectBox.setChecked(true);
        } else {

            holder.collectBox.setChecked(false);
        }

        // A CheckBox has already toggled when its click listener runs, so isChecked gives the new
        // state. With a stored count of 5, checking gives 6 and unchecking gives 4. Without a
        // collection listener the box still toggles but the count is not touched.
        holder.collectBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemCollectionClickListener != null){

                    if (holder.collectBox.isChecked()){

                        records.get(position).setCollectionNum(records.get(position).getCollectionNum() + 1);
                    } else {

                        records.get(position).setCollectionNum(records.get(position).getCollectionNum() - 1);
                    }
                    // This adapter never rewrites collectNum after a click. The listener gets that
                    // TextView together with the updated count to show.
                    onItemCollectionClickListener.OnItemCollectionClick(records.get(position).getId(), holder.collectBox, holder.collectNum, records.get(position).getCollectionNum());

                }
            }
        });

        holder.browNum.setText(String.valueOf(records.get(position).getViewNum()));

        if (records.get(position).getIsCollection() == 1){

            holder.collectBox.setChecked(true);
        }
        holder.collectNum.setText(String.valueOf(records.get(position).getCollectionNum()));

        Glide.with(holder.titleImg.getContext())
                .load(records.get(position).getImg())
                .into(holder.titleImg);
    }

    @Override
    public int getItemCount() {

        return records==null?0:records.size();
    }

    class GuideViewHolder extends RecyclerView.ViewHolder {

        private ImageView titleImg;
        private CheckBox collectBox;
        private ImageView browImg;
        private TextView collectNum;
        private TextView browNum;
        private LinearLayout rootView;
        private TextView titleText;

        public GuideViewHolder(View itemView) {

            super(itemView);

            titleImg = itemView.findViewById(R.id.title_img);
            collectBox = itemView.findViewById(R.id.good_click);
            browImg = itemView.findViewById(R.id.brow_img);
            collectNum = itemView.findViewById(R.id.good_num);
            browNum = itemView.findViewById(R.id.brow_num);
            rootView = itemView.findViewById(R.id.layout);
            titleText = itemView.findViewById(R.id.guide_title);

        }
    }



    private OnItemViewClickListener onItemViewClickListener;
    private OnItemCollectionClickListener onItemCollectionClickListener;

    public void setOnItemViewClickListener(OnItemViewClickListener onItemViewClickListener) {
        this.onItemViewClickListener = onItemViewClickListener;
    }

    public void setOnItemCollectionClickListener(OnItemCollectionClickListener onItemCollectionClickListener) {
        this.onItemCollectionClickListener = onItemCollectionClickListener;
    }

    public interface OnItemViewClickListener{

        void OnItemViewClick(int position);
    }

    public interface OnItemCollectionClickListener{

        void OnItemCollectionClick(int id, CheckBox checkBox, TextView textView, int collectCount);
    }

}
