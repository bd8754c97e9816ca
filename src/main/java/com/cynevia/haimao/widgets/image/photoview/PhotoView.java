package com.cynevia.haimao.widgets.image.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：enable() 之后双指缩放、旋转，单指拖动，双击还原。
 */
public class PhotoView extends ImageView implements OnRotateListener {

    private final Matrix photoMatrix = new Matrix();
    private boolean canZoom = false;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private float lastAngle;
    private boolean rotating = false;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                photoMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                setImageMatrix(photoMatrix);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                photoMatrix.postTranslate(-distanceX, -distanceY);
                setImageMatrix(photoMatrix);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                fitCenter();
                return true;
            }
        });
    }

    /**
     * 打开缩放
     */
    public void enable() {
        canZoom = true;
        setScaleType(ScaleType.MATRIX);
        fitCenter();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (canZoom) {
            fitCenter();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (canZoom) {
            fitCenter();
        }
    }

    private void fitCenter() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            photoMatrix.reset();
        } else {
            photoMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(photoMatrix);
    }

    @Override
    public void onRotate(float degrees, float px, float py) {
        photoMatrix.postRotate(degrees, px, py);
        setImageMatrix(photoMatrix);
    }

    private float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canZoom) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        if (event.getPointerCount() == 2) {
            float angle = angle(event);
            if (rotating && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                onRotate(angle - lastAngle, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
            }
            lastAngle = angle;
            rotating = event.getActionMasked() != MotionEvent.ACTION_POINTER_UP;
        } else {
            rotating = false;
            gestureDetector.onTouchEvent(event);
        }
        super.onTouchEvent(event);
        return true;
    }
}
