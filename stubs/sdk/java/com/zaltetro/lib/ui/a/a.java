/*
 * Stand-in for the chat SDK's message list adapter (com.zaltetro.lib.ui.a.a): one row per message
 * of the conversation, the visitor's own messages on the right. It attaches the SDK's click
 * listeners: a tap on the row's blank area hides the keyboard and panels, a tap on a bubble opens
 * an image message (img tag or local image file) or plays a voice message (.amr/.wav).
 */
package com.zaltetro.lib.ui.a;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltetro.lib.ui.entity.KFChatEntity;
import com.zaltetro.lib.utils.KFLog;

import java.io.IOException;
import java.util.List;

public class a extends BaseAdapter {
    final Context a;
    final MediaPlayer g = new MediaPlayer();
    n h;
    private final List<KFChatEntity> list;

    public a(Context context, List<KFChatEntity> list) {
        this.a = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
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
        LinearLayout row = (LinearLayout) convertView;
        TextView bubble;
        if (row == null) {
            row = new LinearLayout(a);
            row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setPadding(16, 8, 16, 8);
            bubble = new TextView(a);
            bubble.setPadding(16, 8, 16, 8);
            bubble.setTextColor(Color.BLACK);
            row.addView(bubble);
        } else {
            bubble = (TextView) row.getChildAt(0);
        }
        KFChatEntity entity = list.get(position);
        String content = entity.getContent();
        row.setGravity(entity.isSend() ? Gravity.RIGHT : Gravity.LEFT);
        bubble.setBackgroundColor(entity.isSend() ? 0xFFFFE082 : 0xFFFFFFFF);
        bubble.setText(content);
        row.setOnClickListener(new ChatBlankClickListener(this));
        if (content.startsWith("<img")) {
            bubble.setOnClickListener(new ImageMessageClickListener(this, entity));
        } else if (content.endsWith(".amr") || content.endsWith(".wav")) {
            bubble.setOnClickListener(new VoiceClickListener(this, entity, entity.isSend()));
        } else {
            bubble.setOnClickListener(new LocalImageClickListener(this, entity));
        }
        return row;
    }

    /** Plays a voice message file. */
    void a(String voicePath) {
        try {
            g.reset();
            g.setDataSource(voicePath);
            g.prepare();
            g.start();
        } catch (IOException | IllegalStateException e) {
            KFLog.d("voice play failed: " + e);
        }
    }
}
