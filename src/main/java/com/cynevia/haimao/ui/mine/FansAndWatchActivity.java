/*
 * Activity that only inflates the activity_apply_refund layout and adds no behaviour of its own.
 */
package com.cynevia.haimao.ui.mine;

import android.os.Bundle;

import com.cynevia.haimao.R;
import com.cynevia.haimao.ui.BaseActivity;

public class FansAndWatchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_refund);

    }



}
