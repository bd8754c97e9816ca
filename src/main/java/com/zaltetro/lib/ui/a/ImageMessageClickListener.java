/*
 * Handles a tap on a chat image message by resolving its content to a file and opening that file
 * in an external image viewer through ACTION_VIEW. Plain content is used as a path, while content
 * starting with "<img" goes through the lookup below. Whether or not a viewer opens, the soft
 * keyboard is hidden and the chat screen's b and c_2 views are set to GONE.
 */
package com.zaltetro.lib.ui.a;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zaltetro.lib.ui.activity.KFChatActivity;
import com.zaltetro.lib.ui.entity.KFChatEntity;
import com.zaltetro.lib.utils.KFLog;
import com.zaltetro.lib.utils.KFUtils;

import java.io.File;

class ImageMessageClickListener implements View.OnClickListener {
	final a adapter;
	final KFChatEntity kfchatEntity;

    ImageMessageClickListener(a chatAdapter,KFChatEntity chatEntity) {
        adapter = chatAdapter;
        kfchatEntity = chatEntity;
    }

    public void onClick(View v) {
        File imageFile = new File(kfchatEntity.getContent());
        // Drops the first 10 and last 2 characters; content starting with "<img" but shorter than
        // 12 characters makes substring throw.
        if (kfchatEntity.getContent().startsWith("<img")) {
            // strip the surrounding img tag to get the image key
            imageFile = com.zaltetro.a.c.a(this.adapter.a).a(kfchatEntity.getContent().substring(10, kfchatEntity.getContent().length() - 2).trim());
        }
        // A missing file only logs, and no viewer starts.
        if (imageFile.exists()) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(imageFile), "image/*");
            this.adapter.a.startActivity(intent);
        } else {
           KFLog.d("imageFile not exist");
        }
        KFUtils.showSysSoftKeybord(adapter.a, false);
        ((KFChatActivity) adapter.a).b.setVisibility(View.GONE);
        ((KFChatActivity) adapter.a).c_2.setVisibility(View.GONE);
    }
}
