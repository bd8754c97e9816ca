/*
 * A base activity that adds each instance to ActivityUtil.INSTANCE in onCreate and removes it in
 * onDestroy, and offers findView as a typed findViewById shortcut.
 */
package com.cynevia.haimao.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.cynevia.haimao.utils.ActivityUtil;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtil.INSTANCE.add(this);
    }

    @Override
    protected void onDestroy() {
        ActivityUtil.INSTANCE.remove(this);
        super.onDestroy();
    }

    protected <T extends View> T findView(int id) {
        return findViewById(id);
    }
}
