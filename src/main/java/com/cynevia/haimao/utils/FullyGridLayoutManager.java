package com.cynevia.haimao.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 放在 ScrollView 里的 RecyclerView 用的 GridLayoutManager：自身不竖向滚动，
 * 高度不受限时排下全部行，随 ScrollView 一起滚动。
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
