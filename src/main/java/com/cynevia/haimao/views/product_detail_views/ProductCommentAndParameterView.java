/*
 * Builds a three-tab product detail area (picture detail, parameters, user comments) from a
 * ProductDetailBean, with a radio group selecting the tab and an underline image sliding beneath
 * it. The constructor must store the bean and read the screen size before init runs, because init
 * sizes the underline from the width and creates the three fragments from the bean's data. init
 * adds all three fragments to the container at once with two of them hidden. After that, each
 * radio change moves the underline through getXDistance and commits a new transaction that shows
 * the chosen fragment and hides the other two.
 */
package com.cynevia.haimao.views.product_detail_views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.mall.ProductDetailBean;
import com.cynevia.haimao.fragments.mall.PicDetailFragment;
import com.cynevia.haimao.fragments.mall.ProductParameterFragment;
import com.cynevia.haimao.fragments.mall.UserCommentFragment;
import com.cynevia.haimao.ui.BaseActivity;
import com.cynevia.haimao.utils.KLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Needs a Context that is a BaseActivity, since both the screen size lookup and every fragment
 * transaction cast getContext() to an activity type.
 */
public class ProductCommentAndParameterView extends RelativeLayout{
    private RadioGroup radioGroup;
    private ImageView underLine;
    /**
     * Screen size in pixels from initWH, used to split the width into three equal tab slots.
     */
    private int width,height;
    private ProductDetailBean productDetailBean;
    private PicDetailFragment picDetailFragment;
    private ProductParameterFragment productParameterFragment;
    private UserCommentFragment userCommentFragment;
    /**
     * Reassigned before every change, because a fragment transaction that has been committed
     * cannot be reused for the next tab switch.
     */
    private FragmentTransaction transaction;
    /**
     * Holds the fragments in tab order (0 picture detail, 1 parameters, 2 comments), and
     * setCurrentFragment's positions index into it.
     */
    List<Fragment> list;
    public ProductCommentAndParameterView(Context context,ProductDetailBean bean) {
        this(context, null,bean);
    }

    public ProductCommentAndParameterView(Context context, AttributeSet attrs,ProductDetailBean bean) {
        this(context, attrs, 0,bean);
    }

    /**
     * The other two constructors funnel here; the order matters because init reads width and
     * productDetailBean, which are set just before it.
     */
    public ProductCommentAndParameterView(Context context, AttributeSet attrs, int defStyleAttr,ProductDetailBean bean) {
        super(context, attrs, defStyleAttr);
        productDetailBean = bean;
        initWH();
        init();
    }
    private void init(){
        inflate(getContext(),R.layout.product_comment_parameter,this);
        underLine = findView(R.id.underline);
        radioGroup = findView(R.id.product_detail_radio_group);
        list = new ArrayList<>();
        // Each underline fills one third of the screen minus twice the group's left padding; for
        // example, width 1080 and padding 20 give 360 - 40 = 320 px.
        int lineWidth = width/3-radioGroup.getPaddingLeft()*2;
        KLog.e("product","lineWidth = "+lineWidth + " height = "+height +" radioGroup.getPaddingLeft()*2 = "+radioGroup.getPaddingLeft()*2);
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(lineWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        underLine.setLayoutParams(layoutParams);
        // Starts the underline under the first tab, at the same offset getXDistance(0) returns.
        underLine.setTranslationX(radioGroup.getPaddingLeft()*2);
        // These adds fix the tab-to-index order in list; productDetailBean.getData() must be
        // non-null here because all three factories read from it.
        picDetailFragment = PicDetailFragment.newInstance(productDetailBean.getData());
        list.add(picDetailFragment);
        productParameterFragment = ProductParameterFragment.newInstance(productDetailBean.getData().getId());
        list.add(productParameterFragment);
        userCommentFragment = UserCommentFragment.newInstance(productDetailBean.getData().getId());
        list.add(userCommentFragment);
        transaction = ((BaseActivity)getContext()).getSupportFragmentManager().beginTransaction();
        // All three fragments are added in one transaction, so later tab taps normally take the
        // hide/show path; only the picture detail is shown at first.
        transaction.add(R.id.product_container,productParameterFragment)
                .add(R.id.product_container,userCommentFragment).hide(productParameterFragment).hide(userCommentFragment);
        // A single commit covers all three adds and both hides, so the container starts with only
        // the picture detail visible.
        transaction.add(R.id.product_container,picDetailFragment).commit();
        // Each case moves the underline first and then swaps fragments; if the fragment is not yet
        // in the manager, it is added instead of shown.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.btn_pic_detail:
                        underLine.setTranslationX(getXDistance(0));
                        transaction = ((BaseActivity)getContext()).getSupportFragmentManager().beginTransaction();
                        if (picDetailFragment.isAdded()) {
                            transaction.hide(productParameterFragment).hide(userCommentFragment).show(picDetailFragment).commit();
                        }else {
                            transaction.add(R.id.product_container, picDetailFragment).commit();
                        }
                        break;
                    case R.id.btn_product_parameters:
                        underLine.setTranslationX(getXDistance(1));
                        transaction =  ((BaseActivity)getContext()).getSupportFragmentManager().beginTransaction();
                        if (productParameterFragment.isAdded())
                        {
                            transaction.hide(picDetailFragment).hide(userCommentFragment).show(productParameterFragment).commit();
                        }else {
                            transaction.add(R.id.product_container,productParameterFragment).commit();
                        }
                        break;
                    case R.id.btn_user_comment:
                        underLine.setTranslationX(getXDistance(2));
                        transaction =  ((BaseActivity)getContext()).getSupportFragmentManager().beginTransaction();
                        if (userCommentFragment.isAdded())
                        {
                            transaction.hide(picDetailFragment).hide(productParameterFragment).show(userCommentFragment).commit();
                        }else {
                            transaction.add(R.id.product_container,userCommentFragment).commit();
                        }
                        break;
                }
            }
        });
    }
    /**
     * Reads the full display size of the hosting Activity; only width is used for layout, while
     * height is only logged.
     */
    private void initWH(){
        Display display = ((Activity) getContext()).getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        width = point.x;
        height = point.y;
        KLog.e("product","width = "+width + " height = "+height);
    }
    /**
     * At construction the view has no parent yet, so getRootView() is this layout and the lookup
     * searches only its own inflated children.
     */
    private  <T extends View>  T findView(@IdRes int id){
        return (T) getRootView().findViewById(id);
    }
    /**
     * For positions 0 to 2 it builds a hide-others/show-this transaction when the fragment is
     * already added, or adds it to the container otherwise, mirroring the radio listener's cases
     * through list indexes.
     */
    private void setCurrentFragment(int position){
        if (list!=null && list.size()>0) {
            transaction =  ((BaseActivity)getContext()).getSupportFragmentManager().beginTransaction();
            switch (position) {
                case 0:
                    if (list.get(position).isAdded()){
                        transaction.hide(list.get(1)).hide(list.get(2)).show(list.get(position));
                    }else {
                        transaction.add(R.id.product_container,list.get(position)).commit();
                    }
                    break;
                case 1:
                    if (list.get(position).isAdded()){
                        transaction.hide(list.get(0)).hide(list.get(2)).show(list.get(position));
                    }else {
                        transaction.add(R.id.product_container,list.get(position)).commit();
                    }
                    break;
                case 2:
                    if (list.get(position).isAdded()){
                        transaction.hide(list.get(0)).hide(list.get(1)).show(list.get(position));
                    }else {
                        transaction.add(R.id.product_container,list.get(position)).commit();
                    }
                    break;
                default:
                    transaction.replace(R.id.product_container, list.get(position)).commit();
                    break;
            }
        }
    }
    /**
     * Tab 0 is offset by twice the padding, while later tabs start at a third of the width per
     * index plus one padding; with width 1080 and padding 20, this gives 40, 380 and 740 px.
     */
    private int getXDistance(int position){
        return position==0?radioGroup.getPaddingLeft()*2:width/3*position+radioGroup.getPaddingLeft();
    }
}
