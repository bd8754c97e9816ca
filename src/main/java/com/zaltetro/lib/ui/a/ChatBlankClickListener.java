package com.zaltetro.lib.ui.a;

import android.view.View;

import com.zaltetro.lib.ui.activity.KFChatActivity;
import com.zaltetro.lib.utils.KFUtils;

/**
 * Tapping blank chat area hides the soft keyboard and sets b and c_2 to View.GONE.
 */
class ChatBlankClickListener implements View.OnClickListener {
	final a adapter;

    ChatBlankClickListener(a chatAdapter) {
        adapter = chatAdapter;
    }
 
    public void onClick(View v) {
        KFUtils.showSysSoftKeybord(this.adapter.a, false);
        ((KFChatActivity) this.adapter.a).b.setVisibility(View.GONE);
        ((KFChatActivity) this.adapter.a).c_2.setVisibility(View.GONE);
    }
}
