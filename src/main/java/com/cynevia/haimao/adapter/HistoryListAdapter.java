/*
 * Shows history entries in a ListView, one text row per string. updateData replaces the list and
 * clearData empties it, and both redraw the view.
 */
package com.cynevia.haimao.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynevia.haimao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史足迹列表
 */
public class HistoryListAdapter extends BaseAdapter {
    /**
     * Starts as an empty list, so getCount and clearData work before the first updateData.
     */
    private List<String> list = new ArrayList<>();

    /**
     * Keeps the caller's list object rather than a copy, so a later clearData empties that same
     * list for the caller too.
     */
    public void updateData(List<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void clearData() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated only when no recycled view is given, and the title text is reset for
        // every position.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_item_layout, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.history_item_title)).setText(list.get(position));
        return convertView;
    }
}
