/*
 * Presents an array as wheel items. It returns null for indexes outside the array and for null
 * elements, so the wheel skips those rows. The context argument is not kept.
 */
package com.cynevia.haimao.widgets.wheel.adapters;

import android.content.Context;

import com.cynevia.haimao.widgets.wheel.WheelAdapter;

/**
 * Wheel items from an array; each item is shown by its toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount() || items[index] == null) {
            return null;
        }
        return items[index].toString();
    }

    @Override
    public int getMaximumLength() {
        // Returns the longest text length among non-null items. It returns -1 when the array is
        // null, empty or holds only nulls.
        int max = -1;
        for (int i = 0; i < getItemsCount(); i++) {
            String text = getItem(i);
            if (text != null) {
                max = Math.max(max, text.length());
            }
        }
        return max;
    }
}
