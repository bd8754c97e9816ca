/*
 * Shows a swipeable full-screen gallery of a topic's images, starting at a chosen index. jump puts
 * the image list and the start position into an "imgBundle" extra, and init reads them and
 * attaches the pager adapter. The first onResume builds one zoomable PhotoView per image, loads
 * its web image through the application's request manager and moves to the start page. The inner
 * adapter reports zero pages until that view list exists and then hands out the prebuilt views
 * rather than creating new ones.
 */
package com.cynevia.haimao.ui.happy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.TopicBean;
import com.cynevia.haimao.ui.BaseActivity;
import com.cynevia.haimao.utils.ActivityUtil;
import com.cynevia.haimao.widgets.image.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览界面
 */
public class PreViewActivity extends BaseActivity {

    private int position;
    private ViewPager viewPager;
    private ImagePreViewPagerAdapter adapter;
    /**
     * Null when the intent has no bundle, in which case no pages are built.
     */
    private ArrayList<TopicBean.DataBean.ImgListBean> imgs;
    /**
     * Null until loadData builds it, which is the guard that keeps it from being built twice.
     */
    private List<ImageView> imageViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_view);
        init();
    }

    private void init() {
        viewPager = findView(R.id.view_pager_preview);
        adapter = new ImagePreViewPagerAdapter();
        Bundle bundle = getIntent().getBundleExtra("imgBundle");
        if (bundle != null) {
            imgs = bundle.getParcelableArrayList("imgs");
            // position defaults to 0 when the key is absent.
            position = bundle.getInt("position", 0);
        }
        viewPager.setAdapter(adapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page views are built on the first resume only, so a later resume keeps the page the
        // user is on.
        loadData();
    }

    private void loadData() {
        if (imgs != null && imageViews == null) {
            imageViews = new ArrayList<>();
            for (TopicBean.DataBean.ImgListBean img : imgs) {
                PhotoView imageView = new PhotoView(this);
                ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                imageView.setLayoutParams(layoutParams);
                imageView.enable();
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageViews.add(imageView);
                ActivityUtil.INSTANCE.getApplication().getRequestManager().load(img.getWebImg()).into(imageView);

            }
            adapter.notifyDataSetChanged();
            // Runs after notifyDataSetChanged, so the pager already holds every page when it jumps
            // to the start index.
            viewPager.setCurrentItem(position);
        }
    }

    class ImagePreViewPagerAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            return imageViews == null ? 0 : imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


        /**
         * Returns the very view it added, so the identity check in isViewFromObject matches it.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (imageViews != null)
                container.addView(imageViews.get(position));
            return imageViews.get(position);
        }

        /**
         * Removes the view from the pager but keeps it in imageViews, so it can be added again
         * when that page returns.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (imageViews != null)
                container.removeView((View) object);
        }
    }

    public static void jump(Context context, ArrayList<TopicBean.DataBean.ImgListBean> imgs, int position) {
        Intent intent = new Intent(context, PreViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putParcelableArrayList("imgs", imgs);
        intent.putExtra("imgBundle", bundle);
        context.startActivity(intent);
    }

}
