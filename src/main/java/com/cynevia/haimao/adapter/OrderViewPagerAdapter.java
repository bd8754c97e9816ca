/*
 * Backs a ViewPager with one Fragment per page, where setFragments hands in the whole page list
 * and getItem reads it by position.
 */
package com.cynevia.haimao.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager 的页面适配器：每页一个 Fragment，由 setFragments 给出（订单列表、收藏页）
 */
public class OrderViewPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();

    public OrderViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Keeps the given list itself. FragmentPagerAdapter reuses fragments it has already created
     * for a position, so pages shown before a new list arrives keep their old fragment.
     */
    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
