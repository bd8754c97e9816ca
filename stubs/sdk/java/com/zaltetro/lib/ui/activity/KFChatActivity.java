/*
 * Stand-in for the chat SDK's chat screen (com.zaltetro.lib.ui.activity.KFChatActivity): a plain
 * chat screen over one workgroup's conversation. Text typed by the visitor is sent into the
 * conversation and listed by the SDK adapter (com.zaltetro.lib.ui.a.a). b is the emoji panel and
 * c_2 the "more" panel; the "+" button toggles c_2.
 */
package com.zaltetro.lib.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltetro.lib.interfaces.KFAPIs;
import com.zaltetro.lib.ui.a.a;
import com.zaltetro.lib.ui.entity.KFChatEntity;

public class KFChatActivity extends Activity {
    public static final String EXTRA_WORKGROUP = "kf_workgroup";
    public static final String EXTRA_TITLE = "kf_title";

    public View b;
    public View c_2;
    private String workgroup;
    private a adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        workgroup = getIntent().getStringExtra(EXTRA_WORKGROUP);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra(EXTRA_TITLE));
        title.setTextSize(18);
        title.setPadding(24, 24, 24, 24);
        root.addView(title);

        final ListView listView = new ListView(this);
        adapter = new a(this, KFAPIs.conversation(workgroup));
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout input = new LinearLayout(this);
        final EditText editText = new EditText(this);
        input.addView(editText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button more = new Button(this);
        more.setText("+");
        input.addView(more);
        Button send = new Button(this);
        send.setText("发送");
        input.addView(send);
        root.addView(input);

        b = panel("表情");
        c_2 = panel("图片 / 语音");
        root.addView(b);
        root.addView(c_2);
        setContentView(root);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString();
                if (TextUtils.isEmpty(text.trim())) {
                    return;
                }
                KFAPIs.deliver(KFChatActivity.this, workgroup, new KFChatEntity(text, true));
                editText.setText("");
                adapter.notifyDataSetChanged();
                listView.setSelection(adapter.getCount() - 1);
            }
        });
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                c_2.setVisibility(c_2.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
    }

    private View panel(String text) {
        TextView panel = new TextView(this);
        panel.setText(text);
        panel.setPadding(24, 24, 24, 24);
        panel.setVisibility(View.GONE);
        return panel;
    }

    @Override
    protected void onResume() {
        super.onResume();
        KFAPIs.setShown(workgroup);
    }

    @Override
    protected void onPause() {
        super.onPause();
        KFAPIs.setShown(null);
    }
}
