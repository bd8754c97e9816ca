/*
 * Supplies the personal-centre grid with nine fixed text cells; a cell's position is its index in
 * titles, and getItem returns that title.
 */
package com.cynevia.haimao.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynevia.haimao.R;

/**
 * 个人中心的功能格子，顺序与 MineFragment 的点击位置一致
 */
public class MineGridViewAdapter extends BaseAdapter {
    /**
     * Position is the contract with click handling, so inserting or reordering a title shifts the
     * ones after it; adding one entry before 优惠券 would move 优惠券 from 1 to 2.
     */
    String[] titles = {"我的小鱼干", "优惠券", "我的收藏", "我的图文", "收货地址", "意见反馈", "关于我们", "微信公众号", "官方微博"};

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused, and only the title text is set again for the new position.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mine_grid_item_layout, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.mine_grid_item_title)).setText(titles[position]);
        return convertView;
    }
}
