/*
 * Hosts a favourites screen whose title bar holds two tab labels over a ViewPager that is filled
 * with a single CollectFragment. An underline image tracks the pager. It starts at translateX and
 * moves by distance times the scroll offset, while onPageSelected and the product-tab click swap
 * the two labels' colours. The right-hand title button toggles an edit mode. Each tap flips its
 * label and reports the new state to a ChangeListener registered from outside, and a tap does
 * nothing while no listener is set.
 */
package com.cynevia.haimao.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynevia.haimao.R;
import com.cynevia.haimao.adapter.CollectViewPagerAdapter;
import com.cynevia.haimao.fragments.mine.CollectFragment;
import com.cynevia.haimao.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ProductCollectActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private TextView textProduct;
    private TextView textTitle;
    private ImageView underLine;
    private ViewPager viewPager;
    private CollectFragment collectFragment;
    private CollectViewPagerAdapter adapter;
    private TextView textEdit;
    private ImageView imgReturn;

    /**
     * Screen size in pixels from the default display. width feeds translateX.
     */
    int width;
    int height;
    /**
     * Underline position for the first tab: half the screen width minus the margin_12 and
     * margin_50 dimensions in pixels. width / 2 is integer division, so on a 1081 px screen the
     * half is 540. With a 1080 px screen and dimensions of 36 and 150 px, the result is 540 - 36 -
     * 150 = 354.
     */
    private float translateX;

    /**
     * Horizontal gap from the first tab's underline position to the second's: twice margin_11 plus
     * margin_50. With 33 and 150 px that is 216, so the second tab sits at 354 + 216 = 570.
     */
    private float distance;

    /**
     * Filled in init by getLocationOnScreen, and read only by the log lines.
     */
    private int[] productLocation = new int[2];
    private int[] titleLocation = new int[2];

    /**
     * The state passed on the next edit tap. It starts true, so the first tap reports true, the
     * second false, and so on.
     */
    private boolean isChange = true;

    /**
     * Receives true when edit mode is switched on and false when it is switched off.
     */
    public interface ChangeListener {
        void change(boolean state);
    }

    /**
     * Stays null until setChangeListener is called. While it is null, edit taps change neither the
     * label nor the state.
     */
    private ChangeListener changeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_collect);
        init();
    }

    private void init() {
        textProduct = findView(R.id.title_bar_product);
        textTitle = findView(R.id.title_bar_text);
        underLine = findView(R.id.underline);
        viewPager = findView(R.id.collect_view_pager);

        textEdit = findView(R.id.title_bar_text_right);
        imgReturn = findView(R.id.title_bar_left);

        textProduct.getLocationOnScreen(productLocation);
        textTitle.getLocationOnScreen(titleLocation);
        textTitle.setTextColor(getResources().getColor(R.color.text_subtitle_color));
        Log.e("location", "textProduct left = " + textProduct.getWidth() + " y = " + productLocation[1]);
        Log.e("location", "textTitle ｘ = " + titleLocation[0] + " y = " + titleLocation[1]);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        height = size.y;

        // Computed once here. Both onPageScrolled and the product-tab click use it as the left end
        // of the underline's travel.
        translateX = width / 2 - getResources().getDimension(R.dimen.margin_12) - getResources().getDimension(R.dimen.margin_50);

        underLine.setTranslationX(translateX);

        distance = 2 * getResources().getDimension(R.dimen.margin_11) + getResources().getDimension(R.dimen.margin_50);

        adapter = new CollectViewPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(adapter);

        List<Fragment> list = new ArrayList<>();
        collectFragment = CollectFragment.newInstance("collect");
        list.add(collectFragment);
        // The adapter holds one page, built from CollectFragment with the argument "collect".
        adapter.setFragments(list);

        // Listeners are attached after the adapter is set, so every later page event updates the
        // underline and label colours.
        viewPager.addOnPageChangeListener(this);
        textProduct.setOnClickListener(this);
        textTitle.setOnClickListener(this);
        textEdit.setOnClickListener(this);
        imgReturn.setOnClickListener(this);

        viewPager.setCurrentItem(0);
    }


    public static void jump(Context context) {
        Intent intent = new Intent(context, ProductCollectActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Log.e("pageScroll", "positionOffset = " + positionOffset + "  positionOffsetPixels = " + positionOffsetPixels);
        if (position == 1) {
            underLine.setTranslationX(translateX + 1 * distance);
        } else {
            underLine.setTranslationX(translateX + distance * positionOffset);
        }

    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                textProduct.setTextColor(getResources().getColor(R.color.text_title_color));
                textTitle.setTextColor(getResources().getColor(R.color.text_subtitle_color));
                break;
            case 1:
                textTitle.setTextColor(getResources().getColor(R.color.text_title_color));
                textProduct.setTextColor(getResources().getColor(R.color.text_subtitle_color));
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left:
                finish();
                break;
            case R.id.title_bar_product:
                // Besides switching pages, this sets the colours and the underline directly, so
                // the bar matches page 0 even if no scroll callback follows.
                viewPager.setCurrentItem(0);
                textProduct.setTextColor(getResources().getColor(R.color.text_title_color));
                textTitle.setTextColor(getResources().getColor(R.color.text_subtitle_color));
                underLine.setTranslationX(translateX);
                break;

            // First tap: label "完成" and change(true). Next tap: label "编辑" and change(false). Taps
            // keep alternating that way.
            case R.id.title_bar_text_right:
                if (changeListener != null) {
                    if (isChange) {
                        textEdit.setText("完成");
                        changeListener.change(isChange);
                        isChange = false;
                    } else {
                        textEdit.setText("编辑");
                        changeListener.change(isChange);
                        isChange = true;
                    }
                }
                break;
        }
    }

    /**
     * Replaces any earlier listener, and null switches the edit button off.
     */
    public void setChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
    }
}
