/*
 * Sets up the app at start: it initialises Hawk storage, registers itself with ActivityUtil and
 * lends one shared Glide RequestManager to callers such as StyleGridViewAdapter.
 */
package com.cynevia.haimao;

import android.app.Application;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.cynevia.haimao.utils.ActivityUtil;
import com.orhanobut.hawk.Hawk;

public class App extends Application {

    private RequestManager requestManager;

    @Override
    public void onCreate() {
        super.onCreate();
        Hawk.init(this).build();
        ActivityUtil.INSTANCE.setApplication(this);
    }

    public RequestManager getRequestManager() {
        // The manager is built on the first call and reused afterwards, so every caller shares the
        // same one, tied to the application context.
        if (requestManager == null) {
            requestManager = Glide.with(this);
        }
        return requestManager;
    }
}
