/*
 * Turns a list of strings into rows of text-only CheckBox buttons, added to this vertical layout
 * one block per row. Each block is a visible label line above a horizontal row that starts with an
 * invisible copy of the label and then holds up to count buttons. Each button is tagged with its
 * flat list index and kept in itemViewLists, which notifyAllItems walks to check one button and
 * uncheck the rest. Clicks report the index (or -1), the text and the label to the listener, while
 * setDefaultSelect and setDefaultSelectName preselect without calling it. The Context must be a
 * BaseActivity, because init reads the screen size from its window manager.
 */
package com.cynevia.haimao.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynevia.haimao.R;
import com.cynevia.haimao.ui.BaseActivity;
import com.cynevia.haimao.utils.KLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds rows of CheckBox items from a string list, each row under a label line. Selection is
 * single-choice and is kept by notifyAllItems.
 */
public class MyFlowLayout extends LinearLayout {
    /**
     * Every CheckBox built by updateUI; notifyAllItems finds its target by tag, not by position in
     * this list.
     */
    private List<CheckBox> itemViewLists = new ArrayList<>();
    private List<String> mData;
    private OnItemSelectListener onItemSelectListener;
    /**
     * Number of rows updateUI builds; it starts at 1 and is raised once for each further group of
     * count items.
     */
    private int maxCount = 1;

    /**
     * Checks the button whose tag equals defaultSelect and unchecks the others; a negative value
     * changes nothing. Only buttons already built by updateUI are touched.
     */
    public void setDefaultSelect(int defaultSelect) {
        notifyAllItems(defaultSelect, true);
    }

    /**
     * Selects the first entry equal to the given name, and nothing changes if none matches. mData
     * is only set by updateUI, so call that first.
     */
    public void setDefaultSelectName(String defaultSelectName) {
        for (int i = 0; i < mData.size(); i++) {
            String value = mData.get(i);
            if (value.equals(defaultSelectName)) {
                notifyAllItems(i, true);
                break;
            }
        }

    }

    public interface OnItemSelectListener {

        /**
         * position is the flat list index, or -1 when the click unchecked the button; key is the
         * label text passed to updateUI.
         */
        void onItemSelect(int position, String text, String key);
    }

    public MyFlowLayout(Context context) {
        super(context);
        init();
    }

    public MyFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        // The screen size is read once here; width later gives each button a fifth of the screen.
        Display display = ((BaseActivity) getContext()).getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        width = point.x;
        height = point.y;
    }

    /**
     * Items per row; when the list is no longer than this, updateUI lowers it to the list size.
     */
    private int count = 5;
    private int width;
    private int height;

    /**
     * Field initializers run after the LinearLayout constructor, so getResources works here; the
     * selector colors button text by checked state.
     */
    private ColorStateList mTextColor = getResources().getColorStateList(R.color.text_color_selector);

    public void updateUI(final List<String> data, final String key) {
        this.mData = data;
        // The row count is ceil(size / count). With count 5 and 12 items, i = 5 and i = 10 each
        // add a row, giving 3. An empty list sets count to 0 and builds one row that holds only
        // the label.
        if (data.size() <= count) {
            maxCount = 1;
            this.count = data.size();
        } else {
            for (int i = 0; i < data.size(); i++) {
                if (i > 0 && i % count == 0) {
                    maxCount++;
                }
            }
        }


        for (int j = 0; j < maxCount; j++) {
            LinearLayout linearLayoutBorder = new LinearLayout(getContext());//外边框--
            LinearLayout.LayoutParams layoutParamsBorder = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearLayoutBorder.setOrientation(LinearLayout.VERTICAL);
            linearLayoutBorder.setLayoutParams(layoutParamsBorder);

            LinearLayout linearLayout = new LinearLayout(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            txtParams.bottomMargin = 0;
            txtParams.topMargin = 0;
            txtParams.rightMargin = 0;
            txtParams.leftMargin = 10;
            TextView keyTxt = new TextView(getContext());
            keyTxt.setPadding(10, 10, 0, 10);
            keyTxt.setText(key);
            keyTxt.setTextColor(getResources().getColor(R.color.text_title_color));
            keyTxt.setGravity(Gravity.CENTER);
            keyTxt.setLayoutParams(txtParams);
            // An INVISIBLE view still takes its width, so the buttons start after a gap as wide as
            // the visible label above them.
            keyTxt.setVisibility(View.INVISIBLE);

            LinearLayout.LayoutParams txtParamsBorder = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            txtParamsBorder.leftMargin = 10;
            TextView keyTxtBorder = new TextView(getContext());
            keyTxtBorder.setText(key);
            keyTxtBorder.setTextColor(getResources().getColor(R.color.text_title_color));
            keyTxtBorder.setGravity(Gravity.CENTER);
            keyTxtBorder.setLayoutParams(txtParams);

            linearLayout.addView(keyTxt);
            linearLayoutBorder.addView(keyTxtBorder);


            // Stops after count buttons or at the end of the list, so the last row can be short:
            // with 12 items and count 5, row 2 holds indices 10 and 11.
            for (int z = 0; z < count && count * j + z < data.size(); z++) {
                final CheckBox checkBox = new CheckBox(getContext());//添加内容
                checkBox.setButtonDrawable(null);

                // Width is a fifth of the screen whatever count is, e.g. 216 px on a 1080 px
                // screen, plus 10 px margins on each side.
                LinearLayout.LayoutParams myParams = new LinearLayout.LayoutParams(width / 5, ViewGroup.LayoutParams.WRAP_CONTENT);

                checkBox.setBackgroundResource(R.drawable.btn_color_selector);
                // An empty BitmapDrawable replaces the check mark, so only the background selector
                // shows the state.
                checkBox.setButtonDrawable(new BitmapDrawable());
                myParams.leftMargin = 10;
                myParams.rightMargin = 10;
                myParams.topMargin = 0;
                myParams.bottomMargin = 0;
                checkBox.setLayoutParams(myParams);
                checkBox.setPadding(10, 10, 10, 10);
                checkBox.setTextColor(mTextColor);
                checkBox.setText(data.get(count * j + z));
                checkBox.setGravity(Gravity.CENTER);
                linearLayout.addView(checkBox);

                // The tag is the flat index that notifyAllItems compares against. With count 5, row
                // j = 1 and z = 3 give tag 8.
                checkBox.setTag(count * j + z);
                itemViewLists.add(checkBox);

                final int finalZ = z;
                final int finalJ = j;
                checkBox.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A CheckBox toggles before its click listener runs, so isChecked here is
                        // the new state.
                        if (checkBox.isChecked()) {
                            if (onItemSelectListener != null) {
                                KLog.e("onclick value", data.get(finalJ * count + finalZ));
                                onItemSelectListener.onItemSelect(finalJ * count + finalZ, data.get(finalJ * count + finalZ), key);
                            }
                        } else {
                            if (onItemSelectListener != null) {
                                onItemSelectListener.onItemSelect(-1, data.get(finalJ * count + finalZ), key);
                            }
                        }
                        // Runs after the listener call. On an uncheck it leaves the clicked button
                        // unchecked and clears the others, so nothing stays selected.
                        notifyAllItems(finalJ * count + finalZ, checkBox.isChecked());
                    }
                });
            }
            linearLayoutBorder.addView(linearLayout);
            addView(linearLayoutBorder);
        }
    }

    /**
     * Disabled buttons are skipped and keep their state. For a non-negative selectPosition the
     * matching tag gets isChecked and every other enabled button is unchecked.
     */
    private void notifyAllItems(int selectPosition, boolean isChecked) {
        for (CheckBox checkBox : itemViewLists) {
            int position = (int) checkBox.getTag();
            if (selectPosition >= 0 && checkBox.isEnabled()) {
                if (position == selectPosition) {
                    checkBox.setChecked(isChecked);
                } else {
                    checkBox.setChecked(false);
                }
            }
        }
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }
}
