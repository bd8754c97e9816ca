/*
 * Shows the user's coupons on three swipeable pages, each a TicketFragment built with its page
 * index and labelled from tabTitles through the pager adapter. The tab strip is bound to the
 * pager, so swiping and tapping tabs keep each other in step. The title bar back arrow closes the
 * screen, its right text opens the exchange screen, and a separate text opens the screen for
 * getting coupons.
 */
package com.cynevia.haimao.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynevia.haimao.R;
import com.cynevia.haimao.fragments.mine.TicketFragment;
import com.cynevia.haimao.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

//用户的优惠券页面
public class DisCountTicketActivity extends BaseActivity implements View.OnClickListener {

    private ImageView titleLeft;
    private TextView title;
    private LinearLayout titleLayout;
    private TextView title_right;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    /**
     * Indexed by page position in getPageTitle, so it must hold at least as many entries as
     * fragments, or a title lookup goes out of bounds.
     */
    private String [] tabTitles = new String[]{"可用","已用","过期"};
    private TextView txtGetTicket;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dis_count_ticket);
        init();
    }

    private void init() {
        titleLeft = findView(R.id.title_bar_left);
        title = findView(R.id.title_bar_title);
        titleLayout = findView(R.id.title_layout);
        title_right = findView(R.id.title_bar_text_right);
        title.setText("我的优惠券");
        titleLeft.setVisibility(View.VISIBLE);
        titleLeft.setImageResource(R.mipmap.ic_back);
        title_right.setVisibility(View.VISIBLE);
        title_right.setText("兑换");
        titleLayout.setBackgroundResource(android.R.color.white);

        tabLayout = findView(R.id.ticket_tab_layout);
        viewPager = findView(R.id.ticket_view_pager);
        txtGetTicket = findView(R.id.txt_get_ticket);

        titleLeft.setOnClickListener(this);
        title_right.setOnClickListener(this);
        txtGetTicket.setOnClickListener(this);

        fragments = new ArrayList<>();
        // The argument is the same index as the tab title in tabTitles.
        fragments.add(TicketFragment.newInstance(0));
        fragments.add(TicketFragment.newInstance(1));
        fragments.add(TicketFragment.newInstance(2));


        // setupWithViewPager below rebuilds the tabs from the adapter, so their labels come from
        // getPageTitle, that is, from tabTitles.
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());


        // Pages are built from the fragments list, which is filled above before the adapter is
        // set.
        viewPager.setAdapter(new TicketViewPagerAdapter(getSupportFragmentManager()));

        tabLayout.setupWithViewPager(viewPager);

        // Moves the pager to the tapped tab's position; reselecting or leaving a tab does nothing
        // extra.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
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
     * Opens the screen with no extras; the pages load their own data by index.
     */
    public static void jump(Context context) {
        Intent intent = new Intent(context, DisCountTicketActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_get_ticket:
                GetTicketActivity.jump(DisCountTicketActivity.this);
                break;
            case R.id.title_bar_left:
                finish();
                break;
            // This case flows into default, which only breaks, so it ends the same as the others.
            case R.id.title_bar_text_right:
                ExchangeTicketActivity.jump(DisCountTicketActivity.this);
            default:break;
        }
    }

    /**
     * Serves the prepared fragments by position; a null list gives zero pages and no item.
     */
    class TicketViewPagerAdapter extends FragmentPagerAdapter {

        public TicketViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments == null ? null : fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
