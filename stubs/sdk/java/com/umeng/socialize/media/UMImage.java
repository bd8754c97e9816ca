/*
 * Stand-in for Umeng Share's image media (com.umeng.socialize.media.UMImage): an image taken from
 * an app resource, decoded to a bitmap as the share thumbnail.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class UMImage {

    private final Bitmap bitmap;

    public UMImage(Context context, int resId) {
        bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
