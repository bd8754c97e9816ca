/*
 * Shows a two-page pager of the posts a user published and the posts they joined. Each page is a
 * MinePaperFragment built from a mode string plus both ids. The radio group and the ViewPager are
 * kept in step: checking a button selects its page, and swiping to a page checks its button. When
 * userId differs from targetId, the tab labels switch to third-person wording. jump passes both
 * ids as intent extras.
 */
package com.cynevia.haimao.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cynevia.haimao.R;
import com.cynevia.haimao.fragments.mine.MinePaperFragment;
import com.cynevia.haimao.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * TA发布的||TA参与的
 */


public class MyTextActivity extends BaseActivity implements View.OnClickListener {
    private RadioGroup radioGroup;
    /**
     * mineText and mineDeclare point to the same two buttons as paperRadio and joinRadio
     * (mine_paper and mine_join).
     */
    private RadioButton mineText, mineDeclare;
    private RadioButton paperRadio, joinRadio;
    private ImageView back;
    private ViewPager viewPager;
    private List<Fragment> list;
    /**
     * Missing extras default to 0. When both are 0 they count as equal, and the first-person
     * labels stay.
     */
    private int userId, targetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_text);
        init();
        addListener();

    }

    private void init() {
        mineText = findView(R.id.mine_paper);
        mineDeclare = findView(R.id.mine_join);
        radioGroup = findView(R.id.mine_paper_radio_group);
        viewPager = findView(R.id.my_text_view_pager);
        paperRadio = findView(R.id.mine_paper);
        joinRadio = findView(R.id.mine_join);
        back = findView(R.id.img_back);
        userId = getIntent().getIntExtra("userId", 0);
        targetId = getIntent().getIntExtra("targetId", 0);
        list = new ArrayList<>();
        // List order fixes the page index: 0 is "mine_paper" and 1 is "mine_join". Both switch
        // blocks in addListener rely on this order.
        list.add(MinePaperFragment.newInstance("mine_paper", userId, targetId));
        list.add(MinePaperFragment.newInstance("mine_join", userId, targetId));
        // The adapter is set only after the list is filled, because getItem and getCount read that
        // list.
        viewPager.setAdapter(new MyTextAdapter(getSupportFragmentManager()));
        // Different ids mean another user's content is being viewed, so the labels are replaced.
        if (userId != targetId) {
            paperRadio.setText("他发布的");
            joinRadio.setText("他参与的");
        }
    }

    private void addListener() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each button id to its page index from the list built in init.
                switch (checkedId) {
                    case R.id.mine_paper:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.mine_join:
                        viewPager.setCurrentItem(1);
                        break;
                }

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Checking a button here fires the radio group listener, which calls
                // setCurrentItem with the page already shown.
                switch (position) {
                    case 0:
                        mineText.setChecked(true);
                        break;
                    case 1:
                        mineDeclare.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        back.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    /**
     * Serves the prebuilt fragments from list instead of creating new ones per position.
     */
    class MyTextAdapter extends FragmentPagerAdapter {
        public MyTextAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    /**
     * userId and targetId travel as int extras under the same names init reads.
     */
    public static void jump(Context context, int userId, int targetId) {
        Intent intent = new Intent(context, MyTextActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("targetId", targetId);
        context.startActivity(intent);
    }


}
