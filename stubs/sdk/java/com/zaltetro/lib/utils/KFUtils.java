/*
 * Stand-in for the chat SDK's utilities (com.zaltetro.lib.utils.KFUtils): shows or hides the soft
 * keyboard of the given activity.
 */
package com.zaltetro.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KFUtils {

    public static void showSysSoftKeybord(Context context, boolean show) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = context instanceof Activity ? ((Activity) context).getCurrentFocus() : null;
        if (imm == null || focus == null) {
            return;
        }
        if (show) {
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
