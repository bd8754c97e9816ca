/*
 * Stand-in for the chat SDK's log helper (com.zaltetro.lib.utils.KFLog): debug lines go to logcat.
 */
package com.zaltetro.lib.utils;

import android.util.Log;

public class KFLog {

    public static void d(String msg) {
        Log.d("KFLog", msg);
    }
}
