package com.cynevia.haimao.widgets.image;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 评论中的图片九宫格，与话题列表的 MultiImageView 相同
 */
public class SmallMultiImageView extends MultiImageView {

    public SmallMultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
