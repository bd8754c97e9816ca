/*
 * Shows the app's about screen: onCreate inflates the layout and init sets up the white title bar,
 * the back arrow and the version label, then sends the back arrow's clicks to onClick, which
 * closes the screen. The version label is filled from this package's own PackageInfo, read through
 * getPackageInfo.
 */
package com.cynevia.haimao.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynevia.haimao.R;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleRight;
    private ImageView icBack;
    private TextView title;
    private LinearLayout titleLayout;

    private ImageView logo;
    private TextView version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        init();
    }

    private void init() {
        titleRight = findView(R.id.title_bar_text_right);
        icBack = findView(R.id.title_bar_left);
        title = findView(R.id.title_bar_title);
        titleLayout = findView(R.id.title_layout);
        titleLayout.setBackgroundResource(R.color.white);
        title.setText("关于");

        titleRight.setVisibility(View.VISIBLE);
        icBack.setVisibility(View.VISIBLE);
        icBack.setImageResource(R.mipmap.ic_back);

        logo= findView(R.id.about_logo);
        version= findView(R.id.version);
        // getPackageInfo returns null only when the package manager throws NameNotFoundException,
        // and then the version label keeps its layout text.
        PackageInfo pi = getPackageInfo(this);
        if(pi != null) {
            // With a versionName of "1.2", this gives the fixed prefix followed by "ver 1.2".
            version.setText(String.format("嗨猫: %s%s", "ver ", pi.versionName));
        }
        icBack.setOnClickListener(this);
    }

    /**
     * Static entry point, so callers need only a Context; no new-task flag is added, so callers
     * are expected to pass an Activity context.
     */
    public static void jump(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    private PackageInfo getPackageInfo(Context context) {
        PackageManager pm = getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi;
    }


    @Override
    public void onClick(View v) {
        // Only the back arrow has this listener, so any click that reaches here closes the screen.
        finish();
    }
}
