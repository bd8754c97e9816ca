/*
 * Handles a tap on a voice message whose content ends in .amr or .wav, keeping at most one n in
 * the adapter's h field. With h null, a new n for the tapped view is posted to run after 500 ms. A
 * tap on the view h holds calls h.b() and g.stop(), clears h and returns. A tap on another view
 * calls h.b() and replaces h with a new posted n.
 */
package com.zaltetro.lib.ui.a;

import android.view.View;
import android.widget.TextView;

import com.zaltetro.lib.ui.activity.KFChatActivity;
import com.zaltetro.lib.ui.entity.KFChatEntity;
import com.zaltetro.lib.utils.KFUtils;

class VoiceClickListener implements View.OnClickListener {
    final a adapter;
    final boolean send;
    final KFChatEntity kfchatEntity;

    VoiceClickListener(a chatAdapter,KFChatEntity chatEntity,boolean send) {
        this.adapter = chatAdapter;
        this.kfchatEntity = chatEntity;
        this.send = send;
    }

    public void onClick(View v) {
        if (kfchatEntity.getContent().endsWith(".amr") || kfchatEntity.getContent().endsWith(".wav")) {
            if (this.adapter.h == null) {
                this.adapter.h = new n(this.adapter, (TextView) v, this.send, 1);
                v.postDelayed(this.adapter.h, 500);
            } else if (this.adapter.h.a().equals(v)) {
                // clicking the playing voice again stops it
                this.adapter.h.b();
                this.adapter.g.stop();
                this.adapter.h = null;
                return;
            } else {
                this.adapter.h.b();
                this.adapter.h = new n(this.adapter, (TextView) v, this.send, 1);
                v.postDelayed(this.adapter.h, 500);
            }
            // Reached for a first tap or a switch to another view, never for the repeat tap, which
            // returned above.
            this.adapter.a(kfchatEntity.getContent());
        }
        // Runs for every tap except the repeat tap on the current view, which returns before this
        // point.
        KFUtils.showSysSoftKeybord(this.adapter.a, false);
        ((KFChatActivity) this.adapter.a).b.setVisibility(View.GONE);
        ((KFChatActivity) this.adapter.a).c_2.setVisibility(View.GONE);
    }
}
