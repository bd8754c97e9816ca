/*
 * Backs a product grid RecyclerView from one of two sources: a product bar page set through
 * update, or a new-arrival page set through updateNewArrival. Each bind fills an item's image,
 * price, title and sales count from the record at that position. Taps on the item layout go to the
 * registered listener with the position and product id. The item count is cached when data is set,
 * not read from the source on each call.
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
import com.cynevia.haimao.bean.mall.CommonProductPage;
import com.cynevia.haimao.bean.mall.ProductBarBean;

public class ClassifyGridAdapter extends RecyclerView.Adapter<ClassifyGridAdapter.ClassifyViewHolder> {
    /**
     * Record count of the last non-null source passed to update or updateNewArrival; 0 before then
     * or when that source has no record list.
     */
    private int count;
    private ProductBarBean.DataBean dataBean;
    private CommonProductPage commonProductPage;
    private OnClassifyItemClickListener onClassifyItemClickListener;

    public interface OnClassifyItemClickListener {
        public void onItemClick(int position, int id);
    }

    @Override
    public ClassifyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.classify_item_layout, parent, false);
        return new ClassifyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ClassifyViewHolder holder, int position) {
        // The product bar page takes precedence whenever one has been set; the new-arrival page is
        // read only while dataBean is null.
        if (dataBean != null) {
            Glide.with(holder.imageView.getContext()).
                    load(dataBean.getRecords().get(position).getDefImg()).placeholder(R.mipmap.ic_photo).into(holder.imageView);
            // Prefixes the price with a yuan sign: a price of 9.9 shows as "¥9.9".
            String content = String.format("¥%s", dataBean.getRecords().get(position).getPrice());
            holder.price.setText(content);
            holder.textTitle.setText(dataBean.getRecords().get(position).getTitle());
            // Prefixes the sales count with the Chinese for "sales volume": 120 shows as "销量120".
            String saleNum = String.format("销量%s", dataBean.getRecords().get(position).getSalesVolume());
            holder.saleNum.setText(saleNum);
            holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClassifyItemClickListener != null) {
                        // position is the one captured at bind time; the listener is replaced on
                        // each rebind.
                        onClassifyItemClickListener.onItemClick(position, dataBean.getRecords().get(position).getId());
                    }
                }
            });
        } else if (commonProductPage != null) {
            Glide.with(holder.imageView.getContext()).
                    load(commonProductPage.getData().getRecords().get(position).getDefImg()).placeholder(R.mipmap.ic_photo).into(holder.imageView);
            String content = String.format("¥%s", commonProductPage.getData().getRecords().get(position).getPrice());
            holder.price.setText(content);
            holder.textTitle.setText(commonProductPage.getData().getRecords().get(position).getTitle());
            String saleNum = String.format("销量%s", commonProductPage.getData().getRecords().get(position).getSalesVolume());
            holder.saleNum.setText(saleNum);
            holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClassifyItemClickListener != null) {
                        onClassifyItemClickListener.onItemClick(position, commonProductPage.getData().getRecords().get(position).getId());
                    }
                }
            });
        }

    }

    public void update(ProductBarBean.DataBean dataBean) {
        // A null page leaves count and data unchanged but still refreshes the grid.
        if (dataBean != null) {
            count = dataBean.getRecords() == null ? 0 : dataBean.getRecords().size();
            this.dataBean = dataBean;
        }
        notifyDataSetChanged();
    }

    public void updateNewArrival(CommonProductPage commonProductPage) {
        if (commonProductPage != null) {
            // getData() is used without a null check, so the page must carry a data object; a null
            // record list gives count 0.
            count = commonProductPage.getData().getRecords() == null ? 0 : commonProductPage.getData().getRecords().size();
            this.commonProductPage = commonProductPage;
        }
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return count;
    }

    /**
     * Caches the item layout's views, looked up once per created holder.
     */
    class ClassifyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public LinearLayout linearLayout;
        public TextView textTitle;
        public TextView price;
        public TextView saleNum;

        public ClassifyViewHolder(View itemView) {
            super(itemView);
            linearLayout = itemView.findViewById(R.id.classify_layout);
            imageView = itemView.findViewById(R.id.img_classify_item);
            textTitle = itemView.findViewById(R.id.title);
            price = itemView.findViewById(R.id.price);
            saleNum = itemView.findViewById(R.id.product_detail_sale_num);
        }
    }

    public void setOnClassifyItemClickListener(OnClassifyItemClickListener onClassifyItemClickListener) {
        this.onClassifyItemClickListener = onClassifyItemClickListener;
    }
}
