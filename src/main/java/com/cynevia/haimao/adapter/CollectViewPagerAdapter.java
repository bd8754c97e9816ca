/*
 * Pager adapter for the collection page; it adds nothing to OrderViewPagerAdapter, so its pages
 * come from setFragments in the same way.
 */
package com.cynevia.haimao.adapter;

import android.support.v4.app.FragmentManager;

/**
 * 收藏页的 ViewPager 适配器，页面由 setFragments 给出
 */
public class CollectViewPagerAdapter extends OrderViewPagerAdapter {

    public CollectViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
