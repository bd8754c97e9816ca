/*
 * Stand-in for Umeng Share's image media (com.umeng.socialize.media.UMImage): the image a share
 * names, taken from an app resource; there is no share target here to show it.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, int resId) {
    }
}
