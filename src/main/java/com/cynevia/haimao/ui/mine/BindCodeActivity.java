/*
 * Shows a verification screen for a phone number passed in by jump. Tapping the code text starts a
 * BindTimeHandler, which counts down on the main thread and keeps the text unclickable until the
 * count ends. The back icon closes the screen.
 */
package com.cynevia.haimao.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynevia.haimao.R;
import com.cynevia.haimao.ui.BaseActivity;

import java.lang.ref.WeakReference;

public class BindCodeActivity extends BaseActivity implements View.OnClickListener {


    private EditText edtCode;
    private TextView txtCode, txtTip, title,title_right;
    private LinearLayout titleLayout;
    private ImageView titleLeft;
    private Button btnBind;
    /**
     * Extra passed by jump. When it is empty, tapping the code text shows an error toast and
     * starts no countdown.
     */
    private String mobile;
    /**
     * Holds the running countdown, and the handler clears it when the count finishes.
     */
    private BindTimeHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_code);
        init();
    }

    private void init() {
        titleLeft = findView(R.id.title_bar_left);
        title = findView(R.id.title_bar_title);
        titleLayout = findView(R.id.title_layout);
        title_right = findView(R.id.title_bar_text_right);
        title.setText("验证");
        titleLeft.setVisibility(View.VISIBLE);
        titleLeft.setImageResource(R.mipmap.ic_back);
        title_right.setVisibility(View.VISIBLE);
        titleLayout.setBackgroundResource(android.R.color.white);
        edtCode = findView(R.id.edt_bind_code);
        txtCode = findView(R.id.txt_bind_code);
        txtTip = findView(R.id.txt_tip);
        btnBind = findView(R.id.btn_commit_code);

        titleLeft.setOnClickListener(this);
        txtCode.setOnClickListener(this);

        mobile = getIntent().getStringExtra("mobile");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left:
                finish();
                break;
            case R.id.txt_bind_code:
                if (TextUtils.isEmpty(mobile)) {
                    Toast.makeText(this, "手机号码错误", Toast.LENGTH_SHORT).show();
                } else {
                    handler = new BindTimeHandler(this);
                    // The first message is handled without delay, and each later message is posted
                    // one second after the one before.
                    handler.sendEmptyMessage(0);
                }
                break;

        }
    }

    // Counts the resend button down once per second, then re-enables it.
    public static class BindTimeHandler extends Handler {
        /**
         * Seconds left. The first message drops this to 59 at once, so the text counts from 59
         * down to 1, one step per second. The text becomes clickable again about 59 seconds after
         * the tap.
         */
        int time = 60;
        WeakReference<BindCodeActivity> weakReference;

        public BindTimeHandler(BindCodeActivity bindCodeActivity) {
            this.weakReference = new WeakReference<>(bindCodeActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            BindCodeActivity activity = this.weakReference.get();
            // The screen is gone once its activity has been collected: the countdown stops.
            if (activity == null) {
                return;
            }
            if (this.time > 1) {
                time--;
                activity.txtCode.setText(String.format("还剩%s秒", time));
                activity.txtCode.setClickable(false);
                sendEmptyMessageDelayed(msg.what, 1000);
            } else {
                activity.txtCode.setClickable(true);
                activity.txtCode.setText("重新获取");
                // Clears the activity's reference to this handler, since the countdown has
                // finished.
                activity.handler = null;
            }
        }
    }

    /**
     * The extra key must match the one init reads.
     */
    public static void jump(Context context, String mobile) {
        Intent intent = new Intent(context, BindCodeActivity.class);
        intent.putExtra("mobile", mobile);
        context.startActivity(intent);
    }
}
