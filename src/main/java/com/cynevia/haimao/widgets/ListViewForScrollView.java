/*
 * Adds only the two-argument constructor used for XML inflation; all measuring comes from
 * MyListView.
 */
package com.cynevia.haimao.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 放在 ScrollView 里的 ListView（商品参数列表），与 MyListView 一样按全部行的高度测量。
 */
public class ListViewForScrollView extends MyListView {

    public ListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
