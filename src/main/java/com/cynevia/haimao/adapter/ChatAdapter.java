/*
 * Feeds a ListView of chat messages. A message the user sent is drawn right-aligned on a yellow
 * background, and a received one left-aligned on white, each with its time as hours and minutes.
 * The adapter holds the caller's list itself rather than a copy, and refresh swaps in a new list.
 */
package com.cynevia.haimao.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.Message;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 客服聊天列表：自己发出的消息靠右，收到的消息靠左
 */
public class ChatAdapter extends BaseAdapter {
    private Context context;
    private List<Message> list;
    /**
     * HH:mm drops the date, so a message at 14:05 shows 14:05 whatever day it was sent.
     */
    private SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());

    public ChatAdapter(Context context, List<Message> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces the backing list and redraws the rows; passing null shows an empty list because
     * getCount treats null as zero.
     */
    public void refresh(List<Message> list) {
        this.list = list;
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
        // A new row is inflated only when the ListView has no recycled one. A recycled row keeps
        // its old gravity and background, so both are set again below for every position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_item_layout, parent, false);
        }
        Message message = list.get(position);
        LinearLayout layout = convertView.findViewById(R.id.chat_item_layout);
        TextView content = convertView.findViewById(R.id.chat_item_content);
        TextView time = convertView.findViewById(R.id.chat_item_time);
        layout.setGravity(message.getIsSend() ? Gravity.RIGHT : Gravity.LEFT);
        content.setBackgroundResource(message.getIsSend() ? R.color.yellow1 : R.color.white);
        content.setText(message.getContent());
        // The message time must not be null, because formatting a null Date throws.
        time.setText(format.format(message.getTime()));
        return convertView;
    }
}
