/*
 * Stand-in for Umeng Share's share builder (com.umeng.socialize.ShareAction, the 6.x form with
 * withTargetUrl). There is no WeChat here: share() records what was shared (readable through
 * getShares) and reports the result to the callback.
 */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {

    private static final List<ShareAction> SHARES = new ArrayList<>();

    private final Activity activity;
    private SHARE_MEDIA platform;
    private String targetUrl;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withTitle(String title) {
        return this;
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        if (activity == null || platform == null) {
            if (callback != null) {
                callback.onError(platform, new IllegalStateException("no activity or platform"));
            }
            return;
        }
        synchronized (SHARES) {
            SHARES.add(this);
        }
        if (callback != null) {
            callback.onResult(platform);
        }
    }

    /**
     * Every share made so far, oldest first.
     */
    public static List<ShareAction> getShares() {
        synchronized (SHARES) {
            return new ArrayList<>(SHARES);
        }
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public String getTargetUrl() {
        return targetUrl;
    }
}
