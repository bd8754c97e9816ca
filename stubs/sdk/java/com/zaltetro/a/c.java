/*
 * Stand-in for the chat SDK's image cache (com.zaltetro.a.c): maps the key of an image message to
 * its file under the app's cache folder.
 */
package com.zaltetro.a;

import android.content.Context;

import java.io.File;

public class c {
    private static c instance;
    private final File dir;

    private c(Context context) {
        dir = new File(context.getApplicationContext().getCacheDir(), "kf_images");
    }

    public static synchronized c a(Context context) {
        if (instance == null) {
            instance = new c(context);
        }
        return instance;
    }

    /** The cached file of an image key (it may not exist yet). */
    public File a(String key) {
        return new File(dir, key);
    }
}
