package com.cynevia.haimao.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynevia.haimao.R;

/**
 * 数量选择：减号、数量、加号。数量最少为 1，减到 1 以下时报告 onLimitReached。
 */
public class QuantityView extends LinearLayout implements View.OnClickListener {
    private static final int MIN_QUANTITY = 1;
    private int quantity = MIN_QUANTITY;
    private TextView minus, text, add;
    private OnQuantityChangeListener onQuantityChangeListener;

    public interface OnQuantityChangeListener {
        void onQuantityChanged(int newQuantity, boolean programmatically);

        void onLimitReached();
    }

    public QuantityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        minus = button("-");
        text = button(String.valueOf(quantity));
        add = button("+");
        text.setBackgroundResource(R.color.white);
        minus.setOnClickListener(this);
        add.setOnClickListener(this);
    }

    private TextView button(String label) {
        TextView view = new TextView(getContext());
        int padding = getResources().getDimensionPixelSize(R.dimen.margin_10);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        view.setGravity(Gravity.CENTER);
        view.setText(label);
        view.setTextColor(getResources().getColor(R.color.text_title_color));
        view.setBackgroundResource(R.color.view_common_bg);
        addView(view);
        return view;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setOnQuantityChangeListener(OnQuantityChangeListener onQuantityChangeListener) {
        this.onQuantityChangeListener = onQuantityChangeListener;
    }

    @Override
    public void onClick(View v) {
        if (v == minus && quantity <= MIN_QUANTITY) {
            if (onQuantityChangeListener != null) {
                onQuantityChangeListener.onLimitReached();
            }
            return;
        }
        quantity += v == add ? 1 : -1;
        text.setText(String.valueOf(quantity));
        if (onQuantityChangeListener != null) {
            onQuantityChangeListener.onQuantityChanged(quantity, false);
        }
    }
}
