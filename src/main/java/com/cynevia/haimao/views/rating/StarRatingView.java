/*
 * A five-star rating control: it inflates its own layout, keeps a caption and five check boxes,
 * and registers itself as the change listener of every box. Each tap runs onCheckedChanged, which
 * sets the neighbouring boxes so the checked stars stay a run from the first, and records the
 * resulting count in level. Callers read the count with getLevel and set the caption with
 * refreshUI; neither one changes the other.
 */
package com.cynevia.haimao.views.rating;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynevia.haimao.R;

/**
 * 评分星星的UI
 */
public class StarRatingView extends LinearLayout implements CompoundButton.OnCheckedChangeListener{

    private TextView ratingContent;
    private CheckBox checkBox1,checkBox2,checkBox3,checkBox4,checkBox5;

    /**
     * Number of checked stars, 0 to 5; it starts at 0 and only onCheckedChanged writes it.
     */
    private int level;

    public StarRatingView(Context context) {
        this(context, null);
    }

    public StarRatingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarRatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }



    /**
     * Runs once from the constructor. All six views must be found here because the listener and
     * refreshUI use the fields without null checks.
     */
    private void init(){
        inflate(getContext(), R.layout.rating_star_layout, this);

        ratingContent = findView(R.id.rating_content);
        checkBox1 = findView(R.id.star_rating1);
        checkBox2 = findView(R.id.star_rating2);
        checkBox3 = findView(R.id.star_rating3);
        checkBox4 = findView(R.id.star_rating4);
        checkBox5 = findView(R.id.star_rating5);

        checkBox1.setOnCheckedChangeListener(this);
        checkBox2.setOnCheckedChangeListener(this);
        checkBox3.setOnCheckedChangeListener(this);
        checkBox4.setOnCheckedChangeListener(this);
        checkBox5.setOnCheckedChangeListener(this);
    }

    /**
     * Only changes the caption text; the stars and level stay as they are.
     */
    public void refreshUI(String content){
        ratingContent.setText(content);
    }

    public int getLevel() {
        return level;
    }

    /**
     * getRootView walks up the parent chain. During construction the view has no parent yet, so
     * the root is this view and the lookup stays inside the layout just inflated. The unchecked
     * cast takes whatever type the caller assigns the result to.
     */
    protected <T extends View> T findView(int id) {
        return (T) getRootView().findViewById(id);
    }

    /**
     * Keeps the stars contiguous: checking a star checks every lower one, and unchecking a star
     * unchecks every higher one. setChecked calls back here only when a box really changes, and
     * each nested call rewrites level, so level is set after them to the tapped star's value.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch (buttonView.getId()){
            case R.id.star_rating1:
                if (isChecked){
                    level = 1;
                }else {
                    // Example: with four stars checked, unchecking star 2 clears box 3. Its
                    // callback clears box 4, whose callback clears box 5, and each of them writes
                    // level on the way. Control then returns here and level ends at 1.
                    checkBox3.setChecked(false);
                    checkBox4.setChecked(false);
                    checkBox5.setChecked(false);
                    checkBox2.setChecked(false);
                    level = 0;
                }
                break;
            case R.id.star_rating2:
                if (isChecked){
                    checkBox1.setChecked(true);
                    level = 2;
                }else {
                    checkBox3.setChecked(false);
                    checkBox4.setChecked(false);
                    checkBox5.setChecked(false);
                    level = 1;
                }
                break;
            case R.id.star_rating3:
                if (isChecked){
                    checkBox1.setChecked(true);
                    checkBox2.setChecked(true);
                    level = 3;
                }else {
                    checkBox4.setChecked(false);
                    checkBox5.setChecked(false);
                    level = 2;
                }
                break;
            case R.id.star_rating4:
                if (isChecked){
                    checkBox1.setChecked(true);
                    checkBox2.setChecked(true);
                    checkBox3.setChecked(true);
                    level = 4;
                }else {
                    checkBox5.setChecked(false);
                    level = 3;
                }
                break;
            case R.id.star_rating5:
                if (isChecked){
                    checkBox1.setChecked(true);
                    checkBox2.setChecked(true);
                    checkBox3.setChecked(true);
                    checkBox4.setChecked(true);
                    level = 5;
                }else {
                    // Only star 5 changes here; the other four stay checked.
                    level = 4;
                }
                break;
        }
    }
}
