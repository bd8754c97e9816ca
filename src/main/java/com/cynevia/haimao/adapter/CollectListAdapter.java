/*
 * Lists collected products in a ListView, showing each record's title and image and hiding price,
 * subtitle and stock. setShow toggles the row checkboxes and setChoose sets the state they take on
 * bind. A checkbox change adds or removes that row's record in store, which getStoreList hands to
 * the caller. Both toggles redraw the list, so the checkbox states they set pass through the
 * listener into store.
 */
package com.cynevia.haimao.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.CollectionsBean;

import java.util.ArrayList;
import java.util.List;

public class CollectListAdapter extends BaseAdapter {


    List<CollectionsBean.DataBean.RecordsBean> list;
    /**
     * The checked items, each once; unchecking a row removes it.
     */
    List<CollectionsBean.DataBean.RecordsBean> store = new ArrayList<>();
    /**
     * When false, each bind hides the checkbox and forces it unchecked, which removes that row's
     * record from store if the box was checked.
     */
    private boolean isShow;
    /**
     * Checked state given to every shown checkbox on bind while isShow is true.
     */
    private boolean isChoose;

    public CollectListAdapter() {
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
        notifyDataSetChanged();
    }

    public void setShow(boolean show) {
        isShow = show;
        notifyDataSetChanged();
    }

    public void updateData(List<CollectionsBean.DataBean.RecordsBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<CollectionsBean.DataBean.RecordsBean> getStoreList() {
        return store;
    }

    public List<CollectionsBean.DataBean.RecordsBean> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CollectViewHolder viewHolder;
        // A row is inflated only when the ListView offers none to reuse; its holder rides in the
        // view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.collect_item_layout, parent, false);
            viewHolder = new CollectViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CollectViewHolder) convertView.getTag();
        }
        // Replaces any listener left from an earlier bind of a recycled view before the box is set
        // below, so setChecked reports this row: checking stores it once, unchecking removes it.
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Membership is tested with the record's equals, via contains and remove.
                    if (!store.contains(list.get(position))) {
                        store.add(list.get(position));
                    }
                } else {
                    store.remove(list.get(position));
                }
            }
        });
        // Example: setShow(true) then setChoose(true) checks each row as it binds, and each box
        // that changes state adds its record to store; setChoose(false) unchecks them, removing
        // records whose box changes.
        if (isShow) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setChecked(isChoose);

        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
            viewHolder.checkBox.setChecked(false);
        }
        // The shared item layout has price, subtitle and stock views that this list never shows.
        viewHolder.price.setVisibility(View.GONE);
        viewHolder.subTitle.setVisibility(View.GONE);
        viewHolder.stock.setVisibility(View.GONE);
        viewHolder.title.setText(list.get(position).getProductName());
        Glide.with(viewHolder.imageView.getContext()).load(list.get(position).getImgUrl()).placeholder(R.mipmap.ic_photo).into(viewHolder.imageView);

        return convertView;
    }

    class CollectViewHolder {
        public ImageView imageView;
        public TextView title;
        public TextView subTitle;
        public TextView price;
        public TextView stock;
        public CheckBox checkBox;

        public CollectViewHolder(View itemView) {
            checkBox = itemView.findViewById(R.id.check_collect);
            imageView = itemView.findViewById(R.id.item_avatar);
            title = itemView.findViewById(R.id.title);
            subTitle = itemView.findViewById(R.id.sub_title);
            price = itemView.findViewById(R.id.item_product_price);
            stock = itemView.findViewById(R.id.stock_num);
        }
    }
}
