/*
 * Shows a download progress dialog. builder() inflates the version layout, sizes its root panel
 * and keeps the ProgressBar, so setProgress can move the bar while the dialog is open. setProgress
 * and setCancelable return this so calls can be chained after builder().
 */
package com.cynevia.haimao.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.cynevia.haimao.R;

/**
 * Call builder() before setCancelable, show or dismiss, which all use the Dialog it creates.
 */
public class DownloadDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private Display display;
    private ProgressBar progressBar;
    public DownloadDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public DownloadDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.version_dialog_layout, null);
        lLayout_bg = view.findViewById(R.id.version_layout);
        progressBar = view.findViewById(R.id.down_load_progress);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // Width is three quarters of the default display width and height wraps content; a display
        // 1080 pixels wide gives (int)(810.0) = 810 pixels.
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.75),  FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public DownloadDialog setProgress(int progress){
        // Before builder() the bar is null, so progress values sent early are dropped, not stored.
        if(progressBar != null){
            progressBar.setProgress(progress);
        }
        return this;
    }
    public DownloadDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }


    public void show() {
        dialog.show();
    }

    public void dismiss() { dialog.dismiss(); }
}
