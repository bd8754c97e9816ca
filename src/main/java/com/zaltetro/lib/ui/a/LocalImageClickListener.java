package com.zaltetro.lib.ui.a;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zaltetro.lib.ui.activity.KFChatActivity;
import com.zaltetro.lib.ui.entity.KFChatEntity;
import com.zaltetro.lib.utils.KFUtils;

import java.io.File;

class LocalImageClickListener implements View.OnClickListener {
	final a adapter;
	final KFChatEntity kfchatEntity;
	
	LocalImageClickListener(a chatAdapter,KFChatEntity chatEntity) {
        adapter = chatAdapter;
        kfchatEntity = chatEntity;
    }

    public void onClick(View v) {
        // The suffix checks are case-sensitive, so a path ending in ".JPG" opens nothing.
        if (this.kfchatEntity.getContent().endsWith(".jpg") || this.kfchatEntity.getContent().endsWith(".jpeg") || this.kfchatEntity.getContent().endsWith(".png") || this.kfchatEntity.getContent().endsWith(".bmp") || this.kfchatEntity.getContent().endsWith(".gif")) {
            File imageFile = new File(this.kfchatEntity.getContent());
            // A missing file is skipped without any log or message.
            if (imageFile.exists()) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(imageFile), "image/*");
                this.adapter.a.startActivity(intent);
            }
        }
        // Runs on every tap, whether or not a viewer opened.
        KFUtils.showSysSoftKeybord(adapter.a, false);
        ((KFChatActivity) this.adapter.a).b.setVisibility(View.GONE);
        ((KFChatActivity) this.adapter.a).c_2.setVisibility(View.GONE);
    }
}
