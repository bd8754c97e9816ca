/*
 * Shows a fixed screen built from the activity_weixin_code layout; its only handled action is the
 * back arrow, which closes it.
 */
package com.cynevia.haimao.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynevia.haimao.R;

public class WeixinCodeActivity extends BaseActivity {

    private ImageView icBack;
    private TextView title;
    private LinearLayout titleLayout;
    private ImageView titleRight;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weixin_code);
        init();
    }

    private void init() {
        // Uses findViewById directly rather than the base findView; the arrow is the only view
        // looked up, and the other declared fields are never set.
        icBack = findViewById(R.id.arrow_left);
        icBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Starts this screen from any Context, with no extras.
     */
    public static void jump(Context context) {
        Intent intent = new Intent(context, WeixinCodeActivity.class);
        context.startActivity(intent);
    }
}
