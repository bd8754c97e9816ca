package com.cynevia.haimao.widgets.dialog;

import android.content.Context;

/**
 * 退出对话框，与AlertDialog相同，builder()返回本类型。
 */
public class ExitDialog extends AlertDialog {

    public ExitDialog(Context context) {
        super(context);
    }

    @Override
    public ExitDialog builder() {
        super.builder();
        return this;
    }
}
