/*
 * Fills the mall's category grid from two server lists, showing category entries first and the
 * second list's items after them. Until updateData has supplied both lists, the grid reports one
 * cell per icon id and getView leaves every cell unbound. Each cell reuses its inflated view
 * through a holder stored as the view's tag. Images load through the application's shared Glide
 * request manager with full disk caching and a placeholder.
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
import com.cynevia.haimao.bean.mall.ProductCategory;
import com.cynevia.haimao.bean.mall.SMFreeBean;
import com.cynevia.haimao.utils.ActivityUtil;
import com.cynevia.haimao.utils.KLog;

import java.util.List;

public class MallGridViewAdapter extends BaseAdapter {
    int[] iconIds = {R.mipmap.ic_safe, R.mipmap.ic_sex, R.mipmap.ic_women, R.mipmap.ic_men, R.mipmap.ic_time, R.mipmap.ic_flirt, R.mipmap.ic_sm, R.mipmap.ic_free};
    String[] titles = {"安全避孕", "情趣内衣", "女人玩具", "男人玩具", "延时助情", "调情润滑", "S/M撸一撸", "包邮专区"};

    private List<ProductCategory.DataListBean> list;
    private List<SMFreeBean.DataBean> SFList;

    @Override
    public int getCount() {
        // If either list is still null, the count falls back to the icon array's length of 8.
        if (list == null || SFList == null) {
            return iconIds.length;
        }else {
            // For example, 6 categories and 2 items in the second list give 8 cells.
            int count = list.size() + SFList.size();
            KLog.e("count","count = " + count +"SFList.size() = " + SFList.size());
            return count;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void updateData(List<ProductCategory.DataListBean> categoryList, List<SMFreeBean.DataBean> mySFList) {
        // The previously held list objects are cleared in place before the new references are
        // taken, so the lists passed to the earlier call are emptied too.
        if (list != null && SFList != null) {
            list.clear();
            SFList.clear();
        }
        // mySFList must not be null, because its size is read before any check.
        KLog.e("mySFList", "mySFList = " + mySFList.size());
        this.list = categoryList;
        this.SFList = mySFList;
        for (ProductCategory.DataListBean bean : list) {
            KLog.e("updateCategory", "bean = " + bean.getIcon() + " SFList = " + bean.getName());
        }
        for (SMFreeBean.DataBean bean : SFList) {
            KLog.e("updateCategory", "bean = " + bean.getImg() + " SFList = " + bean.getName());
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A fresh view is inflated only when none is offered for reuse. Otherwise the holder saved
        // in its tag gives back the child views without another lookup.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mall_gride_item_layout, parent, false);
            viewHolder.imageView = convertView.findViewById(R.id.item_img);
            viewHolder.title = convertView.findViewById(R.id.item_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // When the category list is empty, no binding happens at all, so cells stay blank even if
        // the second list has items.
        if (list != null && list.size() > 0) {
            if (position < list.size()) {
                KLog.e("position"," list = " + list.get(position).toString() + " size = " + list.size());
                ActivityUtil.INSTANCE.getApplication().getRequestManager().load(list.get(position).getIcon())
                        .placeholder(R.mipmap.ic_photo)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(viewHolder.imageView);
                viewHolder.title.setText(list.get(position).getName());
            } else {
                // Positions past the categories index the second list by offset. With 6
                // categories, position 7 shows the second list's item at index 1.
                if (SFList != null) {
                    KLog.e("position"," SFList = " + SFList.size());
                    ActivityUtil.INSTANCE.getApplication().getRequestManager().load(String.valueOf(SFList.get(position - list.size()).getImg()))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.mipmap.ic_photo)
                            .into(viewHolder.imageView);
                    viewHolder.title.setText(SFList.get(position - list.size()).getName());
                }
            }
        }
        return convertView;
    }

    /**
     * Caches a cell's image and title views between getView calls.
     */
    class ViewHolder {
        public ImageView imageView;
        public TextView title;
    }
}
