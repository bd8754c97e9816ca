package com.cynevia.haimao.widgets.progressBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cynevia.haimao.R;

/**
 * 圆角进度条：灰色底，红色进度，进度 0~100。
 */
public class RoundCornerProgressBar extends View {
    private static final float MAX = 100f;
    private float progress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public RoundCornerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(getResources().getColor(R.color.view_common_bg));
        canvas.drawRoundRect(rect, radius, radius, paint);
        rect.right = getWidth() * progress / MAX;
        paint.setColor(getResources().getColor(R.color.red));
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
