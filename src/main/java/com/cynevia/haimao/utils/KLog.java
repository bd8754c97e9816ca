/*
 * Error-level logging that writes only in debug builds or when isTest is set; both flags are
 * public and can be switched at run time.
 */
package com.cynevia.haimao.utils;

import android.util.Log;

import com.cynevia.haimao.BuildConfig;

public class KLog {

    public static boolean debug = BuildConfig.DEBUG;
    public static boolean isTest = false;
    private static final String TAG = "KLog";

    public static void e(Object msg) {
        e(TAG, msg);
    }

    public static void e(String tag, Object msg) {
        if (debug || isTest) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
