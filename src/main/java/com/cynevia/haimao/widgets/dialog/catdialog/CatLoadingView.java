package com.cynevia.haimao.widgets.dialog.catdialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynevia.haimao.R;

/**
 * Blocking loading dialog: a spinner with "加载中…", shown with show(FragmentManager, tag) and
 * closed with dismiss(). A dismiss that comes after its host is gone does nothing: the dialog
 * went with the host. One that comes after the host saved its state, when the user has just left
 * the screen, still closes it rather than throwing.
 */
public class CatLoadingView extends DialogFragment {

    public CatLoadingView() {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.AlertDialogStyle);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundResource(R.color.white);
        layout.addView(new ProgressBar(getActivity()));
        TextView text = new TextView(getActivity());
        text.setText("加载中…");
        text.setTextColor(getResources().getColor(R.color.text_title_color));
        layout.addView(text);
        dialog.setContentView(layout);
        return dialog;
    }

    @Override
    public void dismiss() {
        if (getFragmentManager() != null) {
            super.dismissAllowingStateLoss();
        }
    }
}
