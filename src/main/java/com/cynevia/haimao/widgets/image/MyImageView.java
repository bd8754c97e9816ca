package com.cynevia.haimao.widgets.image;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可以变成黑白显示的图片（不可用的优惠券置灰）
 */
public class MyImageView extends ImageView {

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param whiteBlack true 黑白显示，false 恢复原色
     */
    public void setWhiteBlack(boolean whiteBlack) {
        if (whiteBlack) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            setColorFilter(new ColorMatrixColorFilter(matrix));
        } else {
            clearColorFilter();
        }
    }
}
