/*
 * Draws a vertical picker on a canvas and turns touches into index changes. The adapter supplies
 * the text for each index. Drags and taps both go through setCurrentItem, which clamps the index
 * and tells every listener of a real change. onMeasure sizes the view from visibleItems rows of 40
 * dp. onDraw paints the current item in the middle row with its neighbours above and below. The
 * touch fields carry state across one gesture, from down to up.
 */
package com.cynevia.haimao.widgets.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel: the current item sits in the middle row, the rows around it show its
 * neighbours. Dragging moves the current item one row per row height; tapping a row selects it.
 * Each change is reported to the changing listeners with the old and the new index.
 */
public class WheelView extends View {

    private WheelAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = 5;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private Drawable foreground;
    private Drawable background;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int itemHeight;
    private final float textSize;

    /**
     * downY is where the finger went down. lastY is the reference point, advanced only by whole
     * rows. dragged records whether the finger has moved more than a quarter row from downY.
     */
    private float downY;
    private float lastY;
    private boolean dragged;

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setViewAdapter(WheelAdapter adapter) {
        viewAdapter = adapter;
        // Shrinking the adapter pulls currentItem back to its last valid index without notifying
        // listeners. For example, current 7 with a new count of 5 gives 4. A null or empty adapter
        // gives 0.
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        requestLayout();
        invalidate();
    }

    public WheelAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Out-of-range indexes are clamped to the adapter's items; listeners hear only real changes.
     */
    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        // For example, with 3 items, an index of 9 becomes 2 and an index of -1 becomes 0.
        index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // Iterating over a copy lets a listener add listeners during its callback without a
            // ConcurrentModificationException.
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    /** Drawable resource drawn over the middle row. */
    public void setWheelForeground(int resource) {
        foreground = ContextCompat.getDrawable(getContext(), resource);
        invalidate();
    }

    /** Drawable resource drawn behind the rows. */
    public void setWheelBackground(int resource) {
        background = ContextCompat.getDrawable(getContext(), resource);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, at density 2 the wheel asks for 5 rows × 80 px = 400 px plus padding, and a
        // width of six text sizes. resolveSize then fits these requests to the parent's spec.
        int height = resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        int width = resolveSize((int) (textSize * 6) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (background != null) {
            background.setBounds(0, 0, getWidth(), getHeight());
            background.draw(canvas);
        }
        // This is the top of the middle row. For example, a height of 400 with 80 px rows gives
        // 160.
        int centerTop = (getHeight() - itemHeight) / 2;
        if (foreground != null) {
            foreground.setBounds(0, centerTop, getWidth(), centerTop + itemHeight);
            foreground.draw(canvas);
        }
        if (viewAdapter == null) {
            return;
        }
        // One row beyond each visible edge is drawn, so partly shown rows appear. With 5 visible
        // rows, half is 3, so indexes current−3 to current+3 are drawn. Indexes for which the
        // adapter returns null are skipped.
        int half = visibleItems / 2 + 1;
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            String text = viewAdapter.getItem(i);
            if (text == null) {
                continue;
            }
            int top = centerTop + (i - currentItem) * itemHeight;
            paint.setColor(i == currentItem ? Color.BLACK : Color.GRAY);
            // ascent is negative, so subtracting ascent and descent centres the glyph box
            // vertically within the row.
            float baseline = top + (itemHeight - fm.ascent - fm.descent) / 2f;
            canvas.drawText(text, getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                dragged = false;
                // Stops a scrolling parent from taking over the gesture after it starts.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                // The threshold is measured from the down point, not from lastY. itemHeight / 4
                // uses integer division.
                if (Math.abs(event.getY() - downY) > itemHeight / 4) {
                    dragged = true;
                }
                // The row count truncates toward zero, so smaller moves build up until they reach
                // a full row. For example, with 80 px rows, dy = 170 gives 2 rows: lastY moves by
                // 160 and the item index drops by 2. Moving the finger down selects earlier items.
                int rows = (int) (dy / itemHeight);
                if (rows != 0) {
                    lastY += rows * itemHeight;
                    setCurrentItem(currentItem - rows);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    int centerTop = (getHeight() - itemHeight) / 2;
                    // A tap selects the row under the finger, counted from the middle row. For
                    // example, with centerTop 160 and 80 px rows, y 250 gives floor(90/80) = 1,
                    // and y 100 gives floor(−60/80) = −1.
                    int offset = (int) Math.floor((event.getY() - centerTop) / (float) itemHeight);
                    setCurrentItem(currentItem + offset);
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }
}
