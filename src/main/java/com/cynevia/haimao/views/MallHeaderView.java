/*
 * Mall page header made of an auto-scrolling banner pager with a circle indicator, above a grid of
 * categories. Construction inflates the layout, starts auto-scroll with an interval of 1500 and
 * registers the grid click handler. updateData refills the banners; updateCategory stores the
 * category list and the SF list and passes both to the grid adapter. Grid taps use the stored
 * category list: a position inside it opens the classify screen for that category, and a position
 * past it opens the web screen with 4.
 */
package com.cynevia.haimao.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.cynevia.haimao.R;
import com.cynevia.haimao.adapter.AutoViewPagerAdapter;
import com.cynevia.haimao.adapter.MallGridViewAdapter;
import com.cynevia.haimao.bean.mall.IndexTopImagesBean;
import com.cynevia.haimao.bean.mall.ProductCategory;
import com.cynevia.haimao.bean.mall.SMFreeBean;
import com.cynevia.haimao.ui.mall.ClassifyActivity;
import com.cynevia.haimao.ui.mall.CommonWebActivity;
import com.cynevia.haimao.utils.KLog;
import com.cynevia.haimao.widgets.AutoScrollViewPager;
import com.cynevia.haimao.widgets.CircleIndicator;

import java.util.List;

public class MallHeaderView extends LinearLayout {
    protected AutoScrollViewPager autoScrollViewPager;
    protected AutoViewPagerAdapter autoViewPagerAdapter;
    private CircleIndicator circleIndicator;
    private GridView gridView;
    private MallGridViewAdapter adapter;
    public MallHeaderView(Context context) {
        this(context,null);
    }

    public MallHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MallHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        addListener();
    }

    private void init() {
        inflate(getContext(), R.layout.mall_head_layout,this);
        autoScrollViewPager = findView(R.id.banner_img_view_page);
        gridView = findView(R.id.mall_grid_view);
        circleIndicator = findView(R.id.circle_indicator);
        autoViewPagerAdapter = new AutoViewPagerAdapter(getContext());
        adapter = new MallGridViewAdapter();
        autoScrollViewPager.setAdapter(autoViewPagerAdapter);
        gridView.setAdapter(adapter);
        autoScrollViewPager.setInterval(1500);
        // Auto-scroll starts at construction, before any banner data has arrived.
        autoScrollViewPager.startAutoScroll();
        // Bound here and bound again in updateData once the adapter's data has changed.
        circleIndicator.setViewPager(autoScrollViewPager);
    }

    private void addListener() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Taps do nothing until updateCategory has stored a non-empty list. With 7
                // categories, positions 0–6 open a category and position 7 or higher opens the web
                // screen.
                if (list != null && list.size() > 0){
                    if (list.size() > i){
                        ClassifyActivity.jump(getContext(),list.get(i));
                    }else {
                        CommonWebActivity.jump(getContext(),4);
                    }
                }
            }
        });
    }
   /**
    * Searches from the root view; during construction the root is this view, which holds the
    * inflated layout.
    */
   protected <T extends View> T findView(int id){
        return (T) getRootView().findViewById(id);
    }

    public void updateData(IndexTopImagesBean bean){
        // Throws NullPointerException if bean or its data is null.
        autoViewPagerAdapter.changeData(bean.getData().getCarouselBarInfoList());
        circleIndicator.setViewPager(autoScrollViewPager);
    }

    /**
     * Package-private and passed on to the grid adapter, but grid taps do not read it.
     */
    List<SMFreeBean.DataBean> SFList ;
    private List<ProductCategory.DataListBean> list;

    public void updateCategory(List<ProductCategory.DataListBean> list,List<SMFreeBean.DataBean> SFList){
        // The log line calls size on both lists, so a null argument throws before anything is
        // stored or sent to the adapter.
        KLog.e("updateCategory", "list = " + list.size() + " " + "SFList = " + SFList.size());
        this.list = list;
        this.SFList = SFList;
        adapter.updateData(list,SFList);
    }

}
