/*
 * Shows one product category block made of a banner pager fed by AutoViewPagerAdapter, a title
 * with a more link, and five fixed product slots (two hot, three not-hot) from women_toy_layout.
 * init looks up the views once, and two separate calls fill them. updateUI sets the banner, the
 * title and the more link, while updateProductList fills the slots from the first five records.
 * The more link opens ClassifyActivity with an entry of the ProductCategory given to
 * setProductCategoryIndex. That category is read only at tap time, so it may be set before or
 * after updateUI.
 */
package com.cynevia.haimao.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cynevia.haimao.R;
import com.cynevia.haimao.adapter.AutoViewPagerAdapter;
import com.cynevia.haimao.bean.mall.CommonProductPage;
import com.cynevia.haimao.bean.mall.IndexTopImagesBean;
import com.cynevia.haimao.bean.mall.ProductCategory;
import com.cynevia.haimao.ui.mall.ClassifyActivity;
import com.cynevia.haimao.ui.mall.ProductDetailActivity;
import com.cynevia.haimao.utils.KLog;
import com.cynevia.haimao.widgets.ScrollViewPager;

import java.util.List;

public class WomenToyView extends RelativeLayout {

    protected ScrollViewPager autoScrollViewPager;
    protected AutoViewPagerAdapter autoViewPagerAdapter;
    private TextView indexTitle, more;
    private RelativeLayout rlHotOne, rlHotTwo;
    private LinearLayout llNotHotOne, llNotHotTwo, llNotHotThree;
    private ImageView hotImgOne, hotImgTwo, notHotImgOne, notHotImgTwo, notHotImgThree;
    private TextView hotNameOne, hotNameTwo, hotTitleOne, hotTitleTwo;
    private TextView notHotNameOne, notHotNameTwo, notHotNameThree, notHotTitleOne, notHotTitleTwo, notHotTitleThree;

    /**
     * Read when more is tapped; while it is null, tapping more does nothing.
     */
    public void setProductCategoryIndex(ProductCategory productCategoryIndex) {
        this.productCategoryIndex = productCategoryIndex;
    }

    private ProductCategory productCategoryIndex;

    public WomenToyView(Context context) {
        this(context, null);
    }

    public WomenToyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WomenToyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public WomenToyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Attaches the layout's views under this view, so the findView lookups below can reach
        // them.
        inflate(getContext(), R.layout.women_toy_layout, this);
        autoScrollViewPager = findView(R.id.women_banner);
        autoViewPagerAdapter = new AutoViewPagerAdapter(getContext());
        autoScrollViewPager.setAdapter(autoViewPagerAdapter);
        autoViewPagerAdapter.changeData(null);

        indexTitle = findView(R.id.index_title);
        more = findView(R.id.index_more);

        hotNameOne = findView(R.id.hot_name_one);
        hotNameTwo = findView(R.id.hot_name_two);
        hotTitleOne = findView(R.id.hot_title_one);
        hotTitleTwo = findView(R.id.hot_title_two);
        hotImgOne = findView(R.id.hot_img_one);
        hotImgTwo = findView(R.id.hot_img_two);
        rlHotOne = findView(R.id.rl_hot1);
        rlHotTwo = findView(R.id.rl_hot2);

        notHotNameOne = findView(R.id.not_hot_name_one);
        notHotNameTwo = findView(R.id.not_hot_name_two);
        notHotNameThree = findView(R.id.not_hot_name_three);
        notHotTitleOne = findView(R.id.not_hot_title_one);
        notHotTitleTwo = findView(R.id.not_hot_title_two);
        notHotTitleThree = findView(R.id.not_hot_title_three);
        notHotImgOne = findView(R.id.not_hot_img_one);
        notHotImgTwo = findView(R.id.not_hot_img_two);
        notHotImgThree = findView(R.id.not_hot_img_three);
        llNotHotOne = findView(R.id.item_not_hot_one);
        llNotHotTwo = findView(R.id.item_not_hot_two);
        llNotHotThree = findView(R.id.item_not_hot_three);
    }

    /**
     * Each call replaces the adapter data and the more link's click listener. position picks the
     * ProductCategory data list entry that more opens, e.g. 2 opens getDataList().get(2).
     */
    public void updateUI(List<IndexTopImagesBean.DataBean.CarouselBarInfoListBean> data, String title, final int position) {
        KLog.e("title"," update UI = " + title);
        autoViewPagerAdapter.changeData(data);
        indexTitle.setText(title);
        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (productCategoryIndex != null ) {
                    ClassifyActivity.jump(getContext(), productCategoryIndex.getDataList().get(position));
                }
            }
        });
    }

    /**
     * Slots are filled by record index: 0 and 1 go to the two hot slots, 2 to 4 to the three
     * not-hot slots. Records past index 4 are ignored. With fewer than five records the remaining
     * slots keep their earlier content, and a null list changes nothing.
     */
    public void updateProductList(List<CommonProductPage.DataBean.RecordsBean> data) {
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                switch (i) {
                    case 0:
                        loadImage(data.get(i).getDefImg(), hotImgOne, hotNameOne, hotTitleOne, data.get(i).getName(), data
                                .get(i).getTitle(), data.get(i).getId());
                        break;
                    case 1:
                        loadImage(data.get(i).getDefImg(), hotImgTwo, hotNameTwo, hotTitleTwo, data.get(i).getName(), data
                                .get(i).getTitle(), data.get(i).getId());
                        break;
                    case 2:
                        loadImage(data.get(i).getDefImg(), notHotImgOne, notHotNameOne, notHotTitleOne, data.get(i).getName(), data
                                .get(i).getTitle(), data.get(i).getId());
                        break;
                    case 3:
                        loadImage(data.get(i).getDefImg(), notHotImgTwo, notHotNameTwo, notHotTitleTwo, data.get(i).getName(), data
                                .get(i).getTitle(), data.get(i).getId());
                        break;
                    case 4:
                        loadImage(data.get(i).getDefImg(), notHotImgThree, notHotNameThree, notHotTitleThree, data.get(i).getName(), data
                                .get(i).getTitle(), data.get(i).getId());
                        break;
                }
            }
        }
    }

    /**
     * Only the image is clickable, and it opens the product detail for id. Each call replaces the
     * image's earlier listener, so refilling a slot points it at the new product.
     */
    private void loadImage(String url, ImageView imageView, TextView name, TextView title, String nameStr, String titleStr, final int id) {
        Glide.with(getContext()).load(url).placeholder(R.mipmap.ic_photo).into(imageView);
        name.setText(nameStr);
        title.setText(titleStr);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductDetailActivity.jumpProductDetailActivity(getContext(),id);
            }
        });
    }

    /**
     * Searches from the root of the view hierarchy. When called from the constructor, this view
     * has no parent yet, so that root is this view itself. The unchecked cast fails at the caller
     * if the found view has another type.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) getRootView().findViewById(id);
    }
}
