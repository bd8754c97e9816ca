/*
 * Mall page section with a promoted entry (title and content), a horizontal product strip and a
 * grid of style tiles. Three update methods feed it: updateUI fills the promoted entry,
 * updateHorizontalUI the strip and upDateData the grid. A grid tap opens the web screen for the
 * tapped position. A tap on the hot-sale area opens the classify screen with the bean last stored
 * by updateUI.
 */
package com.cynevia.haimao.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynevia.haimao.R;
import com.cynevia.haimao.adapter.StyleGridViewAdapter;
import com.cynevia.haimao.bean.mall.CommonProductPage;
import com.cynevia.haimao.bean.mall.IndexTopImagesBean;
import com.cynevia.haimao.bean.mall.SMFreeBean;
import com.cynevia.haimao.ui.mall.ClassifyActivity;
import com.cynevia.haimao.ui.mall.CommonWebActivity;
import com.cynevia.haimao.widgets.MyGridView;

public class HotRecommendViews extends LinearLayout implements AdapterView.OnItemClickListener, View.OnClickListener {
    private MyHorizontalScrollView myHorizontalScrollView;
    private MyGridView myGridView;
    private StyleGridViewAdapter styleGridViewAdapter;
    private TextView hotTitle;//热门标题
    private TextView hotContent;//热门内容
    private RelativeLayout hotContentLayout;
    private LinearLayout hotSaleLayout;
    /**
     * Set only when updateUI gets a bean that has data; onClick reads it.
     */
    private SMFreeBean smFreeBean;

    public HotRecommendViews(Context context) {
        this(context,null);
    }

    public HotRecommendViews(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public HotRecommendViews(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Searches from the root view; during construction the root is this view, which holds the
     * inflated layout.
     */
    protected <T extends View> T findView(int id){
        return (T) getRootView().findViewById(id);
    }

    private void init() {
        inflate(getContext(), R.layout.hot_recommand_layout,this);
        myHorizontalScrollView = findView(R.id.hot_horizontal_scroll);
        myGridView = findView(R.id.style_grid_view);
        styleGridViewAdapter = new StyleGridViewAdapter();
        myGridView.setAdapter(styleGridViewAdapter);
        myGridView.setOnItemClickListener(this);
        hotTitle = findView(R.id.hot_title);
        hotContent = findView(R.id.hot_content);
        hotSaleLayout = findView(R.id.hot_sale_layout);
        hotContentLayout = findView(R.id.hot_content_layout);
        // Only the hot-sale area gets the click listener; the content layout has none here.
        hotSaleLayout.setOnClickListener(this);
    }

    public void updateUI(SMFreeBean bean){
        // A null bean or null data hides the promoted entry but keeps any earlier smFreeBean, so
        // later taps still open the earlier one.
        if (bean == null || bean.getData() == null){
            hotContentLayout.setVisibility(GONE);
        }else {
            this.smFreeBean = bean;
            hotContentLayout.setVisibility(VISIBLE);
            hotTitle.setText(bean.getData().getName());
            hotContent.setText(bean.getData().getTitle());
        }
    }

    public void updateHorizontalUI(CommonProductPage commonProductPage){
        if (commonProductPage == null || commonProductPage.getData() == null){
            hotSaleLayout.setVisibility(GONE);
        }else {
            // An empty product page hides both the strip and the promoted entry. A later updateUI
            // call with data shows the entry again, so the order of the two calls decides what is
            // visible.
            if (commonProductPage.getData().getRecords() == null || commonProductPage.getData().getRecords().size() == 0){
                hotSaleLayout.setVisibility(GONE);
                hotContentLayout.setVisibility(GONE);
            }else {
                hotSaleLayout.setVisibility(VISIBLE);
            }
        }
        // The scroll view receives the page in every case, including null.
        myHorizontalScrollView.updateUI(commonProductPage);
    }


    public void upDateData(IndexTopImagesBean bean){
        // Throws NullPointerException if bean or its data is null.
        styleGridViewAdapter.upDateData(bean.getData().getCarouselBarInfoList());

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Only the grid position is passed on, not the tile's data.
        CommonWebActivity.jump(getContext(),position);
    }

    @Override
    public void onClick(View view) {
        // Taps do nothing until updateUI has stored a bean with data.
        if (smFreeBean != null){
            ClassifyActivity.jump(getContext(),smFreeBean);
        }
    }
}
