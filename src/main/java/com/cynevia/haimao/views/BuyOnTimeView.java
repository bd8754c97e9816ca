/*
 * Compound view with two tab labels that put either a BuyOnTimeFragment or a NewArriveFragment
 * into a container, plus a divider line sized from the screen width. The host must supply a
 * FragmentManager through initFragmentManager; each tab tap then replaces the container's content
 * with that tab's fragment. The context must be an Activity, because init casts it to read the
 * display size.
 */
package com.cynevia.haimao.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynevia.haimao.R;
import com.cynevia.haimao.fragments.mall.BuyOnTimeFragment;
import com.cynevia.haimao.fragments.mall.NewArriveFragment;

import java.util.ArrayList;
import java.util.List;

public class BuyOnTimeView extends LinearLayout implements View.OnClickListener {
    private TextView buyOnTime;
    private TextView newArrival;
    private BuyOnTimeFragment onTimeFragment;
    private NewArriveFragment arriveFragment;
    private View line;
    /**
     * Full display width in pixels, read once at construction.
     */
    private int width;

    private FragmentManager manager;

    public BuyOnTimeView(Context context) {
        this(context,null);
    }

    public BuyOnTimeView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BuyOnTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Position 0 holds the buy-on-time fragment and position 1 the new-arrival fragment, matching
     * the positions onClick passes.
     */
    private List<Fragment> list = new ArrayList<>();
    private FrameLayout container;
    /**
     * Searches from the root view, so any id in the attached window can be found; during
     * construction the root is this view itself, which holds the inflated layout.
     */
    protected <T extends View> T findView(int id){
        return (T) getRootView().findViewById(id);
    }
    private void init() {
        inflate(getContext(), R.layout.buy_on_time_layout,this);
        onTimeFragment = new BuyOnTimeFragment();
        arriveFragment = new NewArriveFragment();
        list.add(onTimeFragment);
        list.add(arriveFragment);
        // Throws ClassCastException if the view is inflated with a context that is not an
        // Activity.
        Activity activity = (Activity) getContext();
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        line = findView(R.id.mall_line);
        int margin = (int) getResources().getDimension(R.dimen.margin_10);
        // The line is shifted right by margin and made width minus margin wide and 2 px tall, so
        // it ends at the screen edge. For example, with width 1080 and a 30 px margin, it spans x
        // 30 to 1080.
        line.setTranslationX(margin);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(width-margin,2);
        line.setLayoutParams(layoutParams);
        buyOnTime = findView(R.id.buy_on_time);
        newArrival = findView(R.id.new_arrival);
        buyOnTime.setOnClickListener(this);
        newArrival.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Each label id maps to its fragment's index in list.
            case R.id.buy_on_time:setCurrentFragment(0);break;
            case R.id.new_arrival:setCurrentFragment(1);break;
        }
    }

    /**
     * Must be called before any tab click, because setCurrentFragment begins each tab's
     * transaction on this manager.
     */
    public void initFragmentManager(FragmentManager manager){
        this.manager = manager;
    }

    private void setCurrentFragment(int position) {
        if (list.size() > 0 ){
            // replace swaps whatever the container holds for the chosen fragment; a committed
            // transaction cannot be committed again, so each tap begins a new one.
            manager.beginTransaction().replace(R.id.container_layout,list.get(position)).show(list.get(position)).commit();
        }
    }
}
