/*
 * Shows the activity_style_item layout and nothing more, since init runs after setContentView but
 * sets nothing up. jump starts it from any Context with an explicit Intent that carries no extras.
 */
package com.cynevia.haimao.ui.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cynevia.haimao.R;
import com.cynevia.haimao.ui.BaseActivity;

public class StyleItemActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_style_item);
        init();
    }

    private void init() {

    }


    /********************************* 开启此页面 ******************************/

    public static void jump(Context context) {
        Intent intent = new Intent(context, StyleItemActivity.class);
        context.startActivity(intent);
    }
}
