/*
 * Coupon-redemption screen that so far only sets up its title bar: a white bar whose back arrow
 * closes the activity, plus a right-hand text view that is made visible. It is opened through the
 * static jump helper.
 */
package com.cynevia.haimao.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynevia.haimao.R;
import com.cynevia.haimao.ui.BaseActivity;

public class ExchangeTicketActivity extends BaseActivity implements View.OnClickListener {

    private ImageView titleLeft;
    private TextView title , title_right;
    private LinearLayout titleLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_ticket);
        init();
    }

    private void init() {
        titleLeft = findView(R.id.title_bar_left);
        title = findView(R.id.title_bar_title);
        titleLayout = findView(R.id.title_layout);
        title_right = findView(R.id.title_bar_text_right);
        title.setText("兑换优惠券");
        titleLeft.setVisibility(View.VISIBLE);
        titleLeft.setImageResource(R.mipmap.ic_back);
        // Made visible but given no text or click listener here, so any label it shows comes from
        // the layout.
        title_right.setVisibility(View.VISIBLE);
        titleLayout.setBackgroundResource(android.R.color.white);
        titleLeft.setOnClickListener(this);
    }
    /**
     * 跳转兑换优惠劵设置
     *
     * @param context 上下文对象
     */
    public static void jump(Context context) {
        Intent intent = new Intent(context, ExchangeTicketActivity.class);
        context.startActivity(intent);
    }
    @Override
    public void onClick(View v) {
        // Only the back arrow has this listener registered, so its case is the only click that
        // arrives here.
        switch (v.getId()){
            case R.id.title_bar_left:
                finish();
                break;
        }
    }
}
