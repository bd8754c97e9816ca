package com.cynevia.haimao.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 放在 ScrollView 里的 RecyclerView 用的 LinearLayoutManager：高度不受限时（ScrollView 中）
 * 自动测量会排下全部行，列表随 ScrollView 一起滚动，自身不再竖向滚动。
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
