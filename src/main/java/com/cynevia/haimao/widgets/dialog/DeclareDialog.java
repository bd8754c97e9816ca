/*
 * Wraps an Android Dialog that shows a declare layout with two clickable text items. builder()
 * must run first: it inflates the layout, creates the Dialog and attaches the click handlers.
 * setCancelable uses the Dialog directly, while show and dismiss do nothing if builder was never
 * called. Each item click reports its index to the optional listener and then closes the dialog.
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

public class DeclareDialog {
    private Context context;
    private Dialog dialog;
    private Display display;
    private TextView textSucced, textKnow;
    private OnDeclareItemClickListener onDeclareItemClickListener;

    public DeclareDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public DeclareDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.declare_dialog_layout, null);
        textSucced = view.findViewById(R.id.item_declare_sussed);
        textKnow = view.findViewById(R.id.item_declare_know);
        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // Handlers are attached only after both text views have been looked up, because
        // addListener dereferences them.
        addListener();
        return this;
    }


    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void addListener() {
        // The listener field is read at click time, so a listener set after builder() still gets
        // the event; with none set, the click only dismisses.
        textSucced.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDeclareItemClickListener != null) {
                    onDeclareItemClickListener.onItemClick(0);
                }
                DeclareDialog.this.dismiss();
            }
        });
        textKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDeclareItemClickListener != null) {
                    onDeclareItemClickListener.onItemClick(1);
                }
                DeclareDialog.this.dismiss();
            }
        });

    }


    public void setOnDeclareItemClickListener(OnDeclareItemClickListener onDeclareItemClickListener) {
        this.onDeclareItemClickListener = onDeclareItemClickListener;
    }

    /**
     * pos is 0 for the succeed text item and 1 for the know text item, matching the two handlers
     * in addListener.
     */
    public interface OnDeclareItemClickListener {
        public void onItemClick(int pos);
    }
}
