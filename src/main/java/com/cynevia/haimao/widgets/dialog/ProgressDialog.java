/*
 * Progress dialog with a text tip. builder() inflates the layout, creates the Dialog and finds the
 * tip view. Each of the other public methods acts on those without a null check, so calling it
 * before builder() throws a NullPointerException.
 */
package com.cynevia.haimao.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cynevia.haimao.R;

public class ProgressDialog {

    private Context context;
    private Dialog dialog;

    private Display display;

    private TextView tip;



    public ProgressDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public ProgressDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.progress_dialog_layout, null);
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        tip = view.findViewById(R.id.progress_tip);
        dialog.setContentView(view);
        return this;
    }

    public void setTip(String tipContent){
            // The text is replaced, not appended, and may be changed while the dialog is showing.
            tip.setText(tipContent);
    }

    public ProgressDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * Unlike setCancelable this returns void, so it cannot be chained.
     */
    public void setCanceledOnTouchOutside(boolean touchAble){
        dialog.setCanceledOnTouchOutside(touchAble);
    }



    public void show() {
        dialog.show();
    }

    public void dismiss(){
        dialog.dismiss();
    }

}
