/*
 * Fills the style-area grid with one cell per carousel entry, each showing an image and a title.
 * upDateData copies the entries into the adapter's own list. getView loads each image through the
 * RequestManager of the App that ActivityUtil holds, so App.onCreate must have run before any cell
 * is drawn.
 */
package com.cynevia.haimao.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.mall.IndexTopImagesBean;
import com.cynevia.haimao.utils.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 样式区域的格子：每个轮播项一格，显示图片和标题。
 */
public class StyleGridViewAdapter extends BaseAdapter {

    /**
     * Owned by the adapter, with callers' entries copied in, so later changes to the caller's list
     * do not appear until the next upDateData.
     */
    private List<IndexTopImagesBean.DataBean.CarouselBarInfoListBean> list = new ArrayList<>();

    /**
     * Clears first, then copies; null input leaves the grid empty rather than failing.
     */
    public void upDateData(List<IndexTopImagesBean.DataBean.CarouselBarInfoListBean> dataList) {
        list.clear();
        if (dataList != null) {
            list.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row stores its two child views in a ViewHolder on its tag, so a recycled row gets
        // them back without findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.style_grid_item_layout, parent, false);
            viewHolder.imageView = convertView.findViewById(R.id.style_item_img);
            viewHolder.title = convertView.findViewById(R.id.style_item_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // DiskCacheStrategy.ALL keeps both the source and the resized image on disk, so scrolling
        // back reads from disk. The placeholder replaces a recycled row's old picture while the
        // new one loads.
        ActivityUtil.INSTANCE.getApplication().getRequestManager().load(list.get(position).getImg())
                .placeholder(R.mipmap.ic_photo)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(viewHolder.imageView);
        viewHolder.title.setText(list.get(position).getTitle());
        return convertView;
    }

    class ViewHolder {
        public ImageView imageView;
        public TextView title;
    }
}
