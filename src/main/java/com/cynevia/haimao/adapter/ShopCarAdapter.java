/*
 * Shows shopping cart items in a RecyclerView from a list the adapter owns; updateData copies the
 * given items into that list. Each item's isChoose flag holds its checkbox state. setAllChoose
 * sets that flag on every item, and a checkbox tap sets it on one item. Each tap reports that
 * item's price times quantity, the new state and the position to ShopCarPriceChangeListener, so
 * the host can keep a running total. setDelete shows or hides the delete icon. A tap on that icon
 * passes the item's current layout position to ShopCarDeleteOrderListener, and notifyChangedFrom
 * rebinds the rows that follow a removal.
 */
package com.cynevia.haimao.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.mall.ProductShopCarBean;
import com.cynevia.haimao.utils.KLog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ShopCarAdapter extends RecyclerView.Adapter<ShopCarAdapter.ShopCarViewHolder> {

    private List<ProductShopCarBean.DataListBean> dataList = new ArrayList<>();

    /**
     * Returns the adapter's own list, not a copy, so a caller that changes it changes what the
     * adapter binds.
     */
    public List<ProductShopCarBean.DataListBean> getDataList() {
        return dataList;
    }

    /**
     * The items are copied into the adapter's list; a null argument makes addAll throw.
     */
    public void updateData(List<ProductShopCarBean.DataListBean> dataList) {
        this.dataList.clear();
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * Inside this adapter only setAllChoose sets this to true; unchecking any single item sets it
     * back to false.
     */
    public boolean isAllChoose;

    public void setAllChoose(boolean allChoose) {
        isAllChoose = allChoose;
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                dataList.get(i).isChoose = allChoose;
            }
        }
        notifyDataSetChanged();
    }

    private boolean isDelete = false;

    public void setDelete(boolean delete) {
        isDelete = delete;
        notifyDataSetChanged();
    }


    //移除操作通知后续数据的更改
    public void notifyChangedFrom(int position) {
        // dataList must already lack the removed item. With 4 items left after removing index 1,
        // this rebinds positions 1 to 3 (count 3), so their click handlers capture the shifted
        // indices.
        notifyItemRangeChanged(position, dataList.size() - position);
    }


    @Override
    public ShopCarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        KLog.e("onCreateViewHolder", "onCreateViewHolder");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.collect_item_layout, parent, false);
        return new ShopCarViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ShopCarViewHolder holder, final int position) {
        KLog.e("onBindViewHolder", "onBindViewHolder");
        holder.price.setText(String.format("¥%s", dataList.get(holder.getLayoutPosition()).getPrice()));

        // With no SKU, stock, title and image are not set for this bind.
        if (dataList.get(position).getProductSku() != null) {
            holder.stock.setText(String.format("库存:%s", dataList.get(position).getProductSku().getStock()));
            holder.title.setText(dataList.get(position).getProductSku().getProductName());
        }


        holder.checkBox.setVisibility(View.VISIBLE);
        holder.checkBox.setChecked(dataList.get(position).isChoose);
        // The CheckBox has already toggled itself when onClick runs, so isChecked() returns the
        // new state.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                KLog.e("shop_car_price", holder.checkBox.isChecked() + "");
                dataList.get(position).isChoose = holder.checkBox.isChecked();
                // Unchecking any item clears the select-all flag, but checking an item never sets
                // it.
                if (!holder.checkBox.isChecked()) {
                    isAllChoose = holder.checkBox.isChecked();
                }

                if (shopCarPriceChangeListener != null) {
                    // BigDecimal.valueOf goes through the double's decimal string, so a price of
                    // 19.9 times 3 gives 59.7, where plain double multiplication gives
                    // 59.699999999999996.
                    shopCarPriceChangeListener.priceChange(BigDecimal.valueOf(dataList.get(position).getPrice()).multiply(BigDecimal.valueOf(dataList.get(position).getNum())).doubleValue(), holder.checkBox.isChecked(), holder.getLayoutPosition());
                }
            }
        });

        if (dataList.get(position).getProductSku() != null) {
            Glide.with(holder.imageView.getContext()).load(dataList.get(position).getProductSku().getSkuImg()).placeholder(R.mipmap.ic_photo).into(holder.imageView);
        }

        // The checkbox is visible in both modes; only the delete icon depends on isDelete.
        if (isDelete) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.delete.setVisibility(View.VISIBLE);
        } else {
            holder.delete.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
        }


        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is read when the tap happens rather than captured at bind time, so it
                // reflects removals made since this holder was bound.
                int position = holder.getLayoutPosition();
                KLog.e("shop_car", "position = " + position);
                if (shopCarDeleteOrderListener != null) {
                    shopCarDeleteOrderListener.deleteOrder(position);
                }
            }
        });

        StringBuilder sb = new StringBuilder();
        if (dataList.get(position).getProductSku() != null) {
            // Each property adds its name and value, each followed by a space; (Color, Red) and
            // (Size, L) give "Color Red Size L ". With no SKU the text becomes empty, which clears
            // whatever a recycled holder showed.
            for (ProductShopCarBean.DataListBean.ProductSkuBean.PropertyListBean p : dataList.get(position).getProductSku().getPropertyList()) {
                sb.append(p.getPropertyName());
                sb.append(" ");
                sb.append(p.getPropertyValue());
                sb.append(" ");
            }
        }

        holder.subTitle.setText(sb.toString());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    class ShopCarViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;
        public ImageView imageView;
        public TextView title;
        public TextView subTitle;
        public TextView price;
        public TextView stock;
        public ImageView delete;

        public ShopCarViewHolder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.check_collect);
            imageView = view.findViewById(R.id.item_avatar);
            title = view.findViewById(R.id.title);
            subTitle = view.findViewById(R.id.sub_title);
            price = view.findViewById(R.id.item_product_price);
            stock = view.findViewById(R.id.stock_num);
            delete = view.findViewById(R.id.delete_product_img);
        }
    }


    /**
     * 购物车商品金额改变监听回调接口
     */
    public interface ShopCarPriceChangeListener {
        /**
         * Gets the item's price times its quantity, its new checked state and its current layout
         * position.
         */
        void priceChange(double price, boolean isChoose, int position);
    }

    /**
     * This listener is optional; when it is null, checkbox taps update only the item's flag.
     */
    private ShopCarPriceChangeListener shopCarPriceChangeListener;

    public void setShopCarPriceChangeListener(ShopCarPriceChangeListener shopCarPriceChangeListener) {
        this.shopCarPriceChangeListener = shopCarPriceChangeListener;
    }

    /**
     * 购物车删除商品回调接口
     */
    public interface ShopCarDeleteOrderListener {
        void deleteOrder(int position);
    }

    /**
     * This listener is optional; when it is null, tapping the delete icon does nothing.
     */
    private ShopCarDeleteOrderListener shopCarDeleteOrderListener;

    public void setShopCarDeleteOrderListener(ShopCarDeleteOrderListener shopCarDeleteOrderListener) {
        this.shopCarDeleteOrderListener = shopCarDeleteOrderListener;
    }
}
