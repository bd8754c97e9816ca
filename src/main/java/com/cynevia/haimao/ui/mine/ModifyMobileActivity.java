/*
 * Shows a form for a new mobile number and a password under a white title bar with a back arrow.
 * init looks up the views and registers this activity as the click listener for both the back
 * arrow and the bind button. onClick acts only on the back arrow, which finishes the activity.
 * jump starts the screen with no extras.
 */
package com.cynevia.haimao.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynevia.haimao.R;
import com.cynevia.haimao.ui.BaseActivity;

public class ModifyMobileActivity extends BaseActivity implements View.OnClickListener {

    private TextView title, title_right;
    private LinearLayout titleLayout;
    private ImageView titleLeft;
    /**
     * Input fields for the new mobile number and the password, found by the edt_bind_* ids.
     */
    private EditText edtMobile, edtPassword;
    private Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_mobile);
        init();
    }

    /**
     * Sets the title text, shows the back icon and the right title view, and paints the bar white
     * before wiring the listeners.
     */
    private void init() {
        titleLeft = findView(R.id.title_bar_left);
        title = findView(R.id.title_bar_title);
        titleLayout = findView(R.id.title_layout);
        title_right = findView(R.id.title_bar_text_right);
        title.setText("更换手机号");
        titleLeft.setVisibility(View.VISIBLE);
        titleLeft.setImageResource(R.mipmap.ic_back);
        title_right.setVisibility(View.VISIBLE);
        titleLayout.setBackgroundResource(android.R.color.white);

        edtMobile = findView(R.id.edt_bind_mobile);
        edtPassword = findView(R.id.edt_bind_password);
        button = findView(R.id.btn_bind);

        titleLeft.setOnClickListener(this);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left:
                finish();
                break;
        }
    }

    /**
     * Starts the screen from any Context with a plain intent, since nothing is read from the
     * intent.
     */
    public static void jump(Context context) {
        Intent intent = new Intent(context, ModifyMobileActivity.class);
        context.startActivity(intent);
    }
}
