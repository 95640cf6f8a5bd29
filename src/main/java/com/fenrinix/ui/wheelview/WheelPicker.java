/*
 * Draws a list of items as a vertical wheel and turns touches into one scroll position in pixels,
 * from which the selected index is worked out. A GestureDetector moves scrollOffset directly on
 * drags and hands flings and taps to a Scroller. computeScroll copies the Scroller's position into
 * scrollOffset on each frame. When a touch or an animation ends, snapToNearestItem either scrolls
 * to the nearest exact row or, when the wheel is already there, records the index and calls the
 * listener.
 */
package com.fenrinix.ui.wheelview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel that picks one item of a list. The items come from android:entries; a drag or
 * fling scrolls them, a tap moves the tapped item to the middle, and the item that settles in the
 * middle is the selected one.
 */
public class WheelPicker extends View {

    /**
     * Called from onSettled each time the wheel comes to rest on a row, including the row already
     * selected.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private static final int VISIBLE_ITEMS = 5;

    /**
     * Filled once from android:entries; getData returns this same list, and nothing here
     * re-measures when a caller changes it.
     */
    private final List<Object> data = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * Row pitch in pixels, 40dp truncated: at density 2.0 it is 80, and every resting offset is a
     * multiple of it.
     */
    private final int itemHeight;
    private OnItemSelectedListener onItemSelectedListener;
    // Scroll position in pixels: item i is in the middle when scrollOffset is i * itemHeight.
    private int scrollOffset;
    /**
     * Changes only in onSettled, so it keeps the last settled row during a drag or animation, and
     * it is 0 before the first settle.
     */
    private int currentItemPosition;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        CharSequence[] entries = a.getTextArray(0);
        a.recycle();
        // Without entries the list stays empty: maxOffset is 0, selection requests return early
        // and a snap never reports.
        if (entries != null) {
            for (CharSequence entry : entries) {
                data.add(entry.toString());
            }
        }
        float density = getResources().getDisplayMetrics().density;
        itemHeight = (int) (40 * density);
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any fling or snap so the finger catches the wheel where it is;
                // returning true lets the detector deliver the later scroll, fling and tap.
                scroller.forceFinished(true);
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, which brings later items to the
                // middle; the clamp keeps the offset in 0..maxOffset.
                scrollOffset = Math.max(0, Math.min(maxOffset(), scrollOffset + (int) distanceY));
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // An upward fling has a negative velocityY, so it is negated to move the same way
                // as a drag.
                scroller.fling(0, scrollOffset, 0, (int) -velocityY, 0, 0, 0, maxOffset());
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // With 80px rows, a 400px view and offset 160 (item 2 centred), a tap at y 360
                // gives (160 + 360 - 200) / 80 = 4.
                setSelectedItemPosition(Math.round((scrollOffset + e.getY() - getHeight() / 2f) / itemHeight), true);
                return true;
            }
        });
    }

    public List<Object> getData() {
        return data;
    }

    public int getCurrentItemPosition() {
        return currentItemPosition;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    /**
     * Moves the given item to the middle, scrolling there when animated, and reports it to the
     * listener once it is there.
     */
    public void setSelectedItemPosition(int position, boolean animated) {
        if (data.isEmpty()) return;
        position = Math.max(0, Math.min(data.size() - 1, position));
        scroller.forceFinished(true);
        if (animated) {
            // Nothing is reported yet; the listener runs when computeScroll sees this scroll end
            // on the exact row.
            scroller.startScroll(0, scrollOffset, 0, position * itemHeight - scrollOffset);
            postInvalidateOnAnimation();
        } else {
            // Reports at once, even when the position is already the current one.
            scrollOffset = position * itemHeight;
            onSettled(position);
            invalidate();
        }
    }

    private int maxOffset() {
        // The max keeps an empty list at 0 rather than minus one row.
        return Math.max(0, (data.size() - 1) * itemHeight);
    }

    private void snapToNearestItem() {
        // With 80px rows an offset of 130 rounds to row 2 and starts a 30px scroll; an offset of
        // 160 is exact and reports row 2.
        int position = Math.round(scrollOffset / (float) itemHeight);
        if (position * itemHeight != scrollOffset) {
            scroller.startScroll(0, scrollOffset, 0, position * itemHeight - scrollOffset);
            postInvalidateOnAnimation();
        } else if (!data.isEmpty()) {
            onSettled(position);
        }
    }

    private void onSettled(int position) {
        currentItemPosition = position;
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(this, data.get(position), position);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // After a plain drag the wheel snaps here; a running fling is left for computeScroll to
        // snap when it ends.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            snapToNearestItem();
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollOffset = scroller.getCurrY();
            // A finished fling usually stops between rows and starts one more snap; a finished
            // snap lands exactly, so this same call reports it.
            if (scroller.isFinished()) {
                snapToNearestItem();
            }
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight();
        for (Object item : data) {
            width = Math.max(width, (int) paint.measureText(String.valueOf(item)) + getPaddingLeft() + getPaddingRight());
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(VISIBLE_ITEMS * itemHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // The ascent is negative and the descent positive, so their mean shifts the baseline to
        // centre each text on its row.
        float textOffset = (paint.descent() + paint.ascent()) / 2;
        // Uses the same rounding as snapToNearestItem, so the highlight moves to the next row
        // halfway through a drag.
        int middle = Math.round(scrollOffset / (float) itemHeight);
        for (int i = 0; i < data.size(); i++) {
            float y = centerY + i * itemHeight - scrollOffset;
            if (y < -itemHeight || y > getHeight() + itemHeight) continue;
            paint.setColor(i == middle ? Color.BLACK : Color.GRAY);
            paint.setFakeBoldText(i == middle);
            canvas.drawText(String.valueOf(data.get(i)), centerX, y - textOffset, paint);
        }
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
    }
}
