package com.cynevia.haimao.widgets.image;

import android.content.Context;
import android.widget.ImageView;

/**
 * 话题详情中的单张图片
 */
public class FilterImageView extends ImageView {

    public FilterImageView(Context context) {
        super(context);
    }
}
