/*
 * Feeds a banner ViewPager from a list of carousel records. changeData stores the list and builds
 * one full-size ImageView per record, loading each record's image through the application's
 * request manager. Each view's click opens a product detail, category or web screen according to
 * the record's type. The pager then adds and removes these prebuilt views by position, and because
 * every page reports POSITION_NONE, each changeData rebuilds every page.
 */
package com.cynevia.haimao.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cynevia.haimao.bean.mall.IndexTopImagesBean;
import com.cynevia.haimao.ui.mall.ClassifyActivity;
import com.cynevia.haimao.ui.mall.CommonWebActivity;
import com.cynevia.haimao.ui.mall.ProductDetailActivity;
import com.cynevia.haimao.utils.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

public class AutoViewPagerAdapter extends PagerAdapter {

    private Context context;
    private List<ImageView> imageViews;
    private List<IndexTopImagesBean.DataBean.CarouselBarInfoListBean> dataList;

    public AutoViewPagerAdapter(Context context) {
        this.context = context;
        imageViews = new ArrayList<>();

    }

    public void changeData(List<IndexTopImagesBean.DataBean.CarouselBarInfoListBean> dataBeanList) {
        // A null list is ignored: the current pages stay and no refresh happens.
        if (dataBeanList == null) return;
        if (this.dataList != null) {
            this.dataList.clear();
        }
        this.dataList = dataBeanList;
        initImageView();
        notifyDataSetChanged();
    }

    private void initImageView() {
        // The pages of an earlier list go; getItemPosition has the pager drop the ones it shows.
        imageViews.clear();
        for (int i = 0; i < dataList.size(); i += 1) {
            ImageView imageView = new ImageView(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(params);
            // The loop variable isn't effectively final, so it is copied into a local the listener
            // can capture; each page keeps its own record index.
            int index = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 0 opens product detail by id, 1 and any unlisted type open the category
                    // by id, 2 opens a web page only for a non-empty url starting with "http", and
                    // 3 hands the whole record to the category screen.
                    switch (dataList.get(index).getType()) {
                        case 0:
                            ProductDetailActivity.jumpProductDetailActivityIndex(context, dataList.get(index).getId());
                            break;
                        case 1:
                            ClassifyActivity.jump(context, dataList.get(index).getId());
                            break;
                        case 2:
                            if (!TextUtils.isEmpty(dataList.get(index).getUrl()) && dataList.get(index).getUrl().startsWith("http")) {
                                CommonWebActivity.jump(context, dataList.get(index).getUrl());
                            }
                            break;
                        case 3:
                            ClassifyActivity.jump(context, dataList.get(index));
                            break;
                        default:
                            ClassifyActivity.jump(context, dataList.get(index).getId());
                            break;
                    }
                }
            });
            imageViews.add(imageView);
            ActivityUtil.INSTANCE.getApplication().getRequestManager().load(dataList.get(i).getImg()).into(imageView);
        }
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page reports itself gone, so notifyDataSetChanged in changeData makes the pager
        // destroy and re-instantiate all pages from the rebuilt imageViews.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Adds the prebuilt view for this position and returns the view itself as the page key,
        // which isViewFromObject matches by identity.
        container.addView(imageViews.get(position));
        return imageViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (imageViews != null) {
            container.removeView((View) object);
        }
    }
}
