/*
 * Builds the header carousel on the product detail page. updateData turns each carousel image into
 * a full-size ImageView loaded through Glide, and the pager attaches and detaches those prebuilt
 * views by position. Each update throws away the old views, and getItemPosition makes the pager
 * rebuild every page.
 */
package com.cynevia.haimao.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.mall.ProductDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情顶部轮播：每张商品图一个 ImageView
 */
public class ProductDetailAutoAdapter extends PagerAdapter {

    private Context context;
    /**
     * One view per image, built in updateData and kept until the next update; pages are never
     * recycled.
     */
    private List<ImageView> imageViews = new ArrayList<>();

    public ProductDetailAutoAdapter(Context context) {
        this.context = context;
    }

    public void updateData(ProductDetailBean.DataBean dataBean) {
        imageViews.clear();
        // A null bean or a null image list leaves zero pages instead of failing.
        if (dataBean != null && dataBean.getCarouselBarImgs() != null) {
            for (ProductDetailBean.DataBean.CarouselBarImgsBean img : dataBean.getCarouselBarImgs()) {
                ImageView imageView = new ImageView(context);
                // FIT_XY stretches each image to fill the page and ignores its aspect ratio.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // The request is scoped to the context given to the constructor, and ic_photo
                // shows until the image has loaded.
                Glide.with(context).load(img.getImgUrl()).placeholder(R.mipmap.ic_photo).into(imageView);
                imageViews.add(imageView);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return imageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view itself is returned as the page key, which is why isViewFromObject can compare
        // by identity.
        container.addView(imageViews.get(position));
        return imageViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as stale, so after updateData the pager destroys
        // and re-creates its pages from the new views instead of keeping views that are no longer
        // in the list.
        return POSITION_NONE;
    }
}
