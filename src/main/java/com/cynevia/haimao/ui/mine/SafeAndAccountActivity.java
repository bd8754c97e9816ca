/*
 * Shows the user's mobile number in masked form and leads to the screens for changing the number
 * and the password. The number arrives as the "mobile" extra written by jump and is read once in
 * init. onResume masks it each time the screen returns to the front.
 */
package com.cynevia.haimao.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynevia.haimao.R;
import com.cynevia.haimao.ui.BaseActivity;
import com.cynevia.haimao.utils.KLog;

/**
 * Desc:安全与账号页面
 */
public class SafeAndAccountActivity extends BaseActivity implements View.OnClickListener{
    private TextView mobileTxt;
    private RelativeLayout modifyMobileLayout;
    private RelativeLayout modifyPwdLayout;
    /**
     * Holds the "mobile" extra from the launch intent. It stays null when the extra is absent, and
     * it is not reread after the modify screens return.
     */
    private String mobile;

    private TextView title_right;
    private ImageView titleLeft;
    private TextView title;
    private LinearLayout titleLayout;//标题栏


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_safe_and_account);
        init();
    }

    private void init() {
        titleLeft = this.findView(R.id.title_bar_left);
        title = this.findView(R.id.title_bar_title);
        titleLayout = this.findView(R.id.title_layout);
        title_right = this.findView(R.id.title_bar_text_right);


        title.setText("账号与安全");
        titleLeft.setVisibility(View.VISIBLE);
        titleLeft.setImageResource(R.mipmap.ic_back);
        title_right.setVisibility(View.VISIBLE);

        titleLayout.setBackgroundResource(android.R.color.white);

        mobileTxt = this.findView(R.id.phone_number_txt);
        modifyMobileLayout = this.findView(R.id.modify_mobile_layout);
        modifyPwdLayout = this.findView(R.id.modify_password_layout);

        mobile = getIntent().getStringExtra("mobile");

        titleLeft.setOnClickListener(this);
        modifyMobileLayout.setOnClickListener(this);
        modifyPwdLayout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //判断手机号不为空且位数为11位时才进行数字处理
        if (!TextUtils.isEmpty(mobile)){
            // Example: "12345678901" becomes "123****8901", keeping the first three and the last
            // four characters. Any other length, or an empty value, leaves the layout's default
            // text in place.
            if (mobile.length() == 11){
                KLog.e("mobile");
                mobileTxt.setText(String.format("%s****%s",mobile.substring(0,3),mobile.substring(7,11)));
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Both modify screens are started without the current number, and no result is read back,
        // so after returning onResume shows the same number as before.
        switch (v.getId()){
            case R.id.title_bar_left:
                finish();
                break;
            case R.id.modify_mobile_layout:
                ModifyMobileActivity.jump(this);
                break;
            case R.id.modify_password_layout:
                ModifyPwdActivity.jump(this);
                break;
        }
    }

    /**
     * Sets the only extra this screen reads. UserInfoActivity passes the number through
     * String.valueOf, so a missing number can arrive as text that is not 11 characters long.
     */
    public static void jump(Context context, String mobile){
        Intent intent = new Intent(context,SafeAndAccountActivity.class);
        intent.putExtra("mobile",mobile);
        context.startActivity(intent);
    }
}
