/*
 * Fills a grid with six fixed guarantee labels, taking the cell text straight from the array at
 * each position and reusing row views through a tag-held holder.
 */
package com.cynevia.haimao.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynevia.haimao.R;

public class ProductDetailGridAdapter extends BaseAdapter {

    /**
     * The array order is the cell order, and getCount follows its length, so adding a label adds a
     * cell.
     */
    private String[] arr = {"厂家授权", "健康材质", "私密配送", "七天退货", "正品保障", "闪电配送"};

    @Override
    public int getCount() {
        return arr.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // All cells report id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductDetailViewHolder viewHolder;
        // New cells inflate the layout and store the holder as a tag; recycled cells take the
        // holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_detail_item_layout, parent, false);
            viewHolder = new ProductDetailViewHolder(convertView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ProductDetailViewHolder) convertView.getTag();
        }

        viewHolder.safeGuard.setText(arr[position]);
        return convertView;
    }

    public class ProductDetailViewHolder {
        public TextView safeGuard;

        public ProductDetailViewHolder(View view) {
            safeGuard = view.findViewById(R.id.txt_safe_guard);

        }
    }
}
