/*
 * Hosts the app's main tabs. initView builds four tabs, initFragment creates five fragments in a
 * fixed list, and addListener maps tab positions to list indexes. setCurrentFragment then hides
 * the shown fragment and adds or shows the chosen one in container_layout. currentIndex records
 * which list entry is showing, which turns a repeated selection into a no-op. A back press needs a
 * second press within two seconds to open an exit dialog, whose confirm button finishes all
 * activities through ActivityUtil.
 */
package com.cynevia.haimao.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.cynevia.haimao.R;
import com.cynevia.haimao.fragments.CompassFragment;
import com.cynevia.haimao.fragments.HappyFragment;
import com.cynevia.haimao.fragments.IndexFragment;
import com.cynevia.haimao.fragments.MineFragment;
import com.cynevia.haimao.fragments.PapaFragment;
import com.cynevia.haimao.utils.ActivityUtil;
import com.cynevia.haimao.widgets.dialog.ExitDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
    private TabLayout tabLayout;
    FrameLayout container;

    /**
     * -1 matches no list index, so the first setCurrentFragment(0) in onCreate always runs its
     * transaction.
     */
    int currentIndex = -1;
    /**
     * Order matters: the tab listener and onCreate address fragments by their position in this
     * list.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
    PapaFragment papaFragment;
    /**
     * Time in milliseconds of the last back press that did not open the dialog; 0 means no press
     * yet.
     */
    private long exitTime=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        initView();
        initFragment();
        addListener();
        setCurrentFragment(0);
    }

    private void initView() {
        container = findView(R.id.container_layout);
        tabLayout = findViewById(R.id.tablayout);

        // The order of addTab calls below fixes the positions 0 to 3 that the listener switches
        // on.
        TabLayout.Tab index = tabLayout.newTab()
               .setCustomView(R.layout.main_tab_layout)
                .setText("商城").setIcon(R.drawable.mall_selector);
        TabLayout.Tab guide = tabLayout.newTab()
                .setCustomView(R.layout.main_tab_layout)
                .setText("指南").setIcon(R.drawable.compass_selector);
        TabLayout.Tab happy = tabLayout.newTab()
                .setCustomView(R.layout.main_tab_layout)
                .setText("来嗨").setIcon(R.drawable.happy_selector);
        TabLayout.Tab mine = tabLayout.newTab()
                .setCustomView(R.layout.main_tab_layout)
                .setText("我的").setIcon(R.drawable.mine_selector);

        tabLayout.addTab(index);
        tabLayout.addTab(guide);
        tabLayout.addTab(happy);
        tabLayout.addTab(mine);
    }

    private void addListener() {
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions map onto list indexes as 0→0, 1→1, 2→3 and 3→4, because list index
                // 2 holds papaFragment.
                switch (tab.getPosition()) {
                    case 0:
                        setCurrentFragment(0);
                        break;
                    case 1:
                        setCurrentFragment(1);
                        break;
                    case 2:
                        setCurrentFragment(3);
                        break;
                    case 3:
                        setCurrentFragment(4);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 初始化fragment,不重复添加fragment,使用hide,show控制
     */
    private void initFragment() {
        // Fragments are only created here; setCurrentFragment adds each to the container the first
        // time it is chosen and afterwards only hides and shows it.
        fragments.add(IndexFragment.newInstance("首页"));
        fragments.add(CompassFragment.newInstance("指南"));
        papaFragment = PapaFragment.newInstance("啪啪");

        fragments.add(papaFragment);
        fragments.add(HappyFragment.newInstance("来嗨"));
        fragments.add(MineFragment.newInstance("我的"));
    }


    private void setCurrentFragment(int index) {
        // Choosing the current index again does nothing, so no empty transaction is committed.
        if (index != currentIndex) {
            // The shown fragment is found by scanning the FragmentManager, not through
            // currentIndex. On the first call nothing is visible yet, so no hide is added.
            Fragment currentFragment = getVisibleFragment();
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            if (currentFragment != null) {
                trx.hide(currentFragment);
            }
            Fragment nextFragment = fragments.get(index);
            // The isAdded check matters because adding a fragment that is already added throws an
            // IllegalStateException.
            if (!nextFragment.isAdded()) {
                trx.add(R.id.container_layout, nextFragment);
            }
            trx.show(nextFragment).commit();
            currentIndex = index;
        }
    }

    /**
     * 获取当前正在显示的fragment
     */
    public Fragment getVisibleFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            // Scans from the end of the manager's list, so the most recently added visible
            // fragment is returned if several are visible.
            for (int i = fragments.size() - 1; i >= 0; i--) {
                Fragment fragment = fragments.get(i);
                if (fragment != null && fragment.isVisible())
                    return fragment;
            }
        }
        return null;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of back is handled; returning true consumes it, so the default back
        // action, which would close the activity, never runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN) ){
            // Trace: a first press at 10000 ms only records the time. A second press at 11500 ms
            // is within 2000 ms and opens the dialog, while one at 12500 ms only records the new
            // time.
            if((System.currentTimeMillis() - exitTime) > 2000){
                exitTime = System.currentTimeMillis();
            } else {
                ExitDialog exitDialog=new ExitDialog(this).builder();
                exitDialog.setTitle("嗨猫");
                exitDialog.setMsg("确定退出嗨猫？");
                exitDialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirm finishes every activity tracked by ActivityUtil, including this
                        // one.
                        ActivityUtil.INSTANCE.finishAll();
                    }
                });
                exitDialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                exitDialog.show();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
