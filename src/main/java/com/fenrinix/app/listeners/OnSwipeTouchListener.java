/*
 * Turns touch events on a view into swipe and tap hooks: onTouch hands each event to a
 * GestureDetector whose inner listener calls onSwipeLeft, onSwipeRight or onClick. The hook
 * methods have empty bodies, so callers subclass and override the ones they need.
 */
package com.fenrinix.app.listeners;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnSwipeTouchListener  implements View.OnTouchListener {
    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }

    public void onSwipeTop() {
    }

    public void onSwipeBottom() {
    }

    public void onClick() {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector's result tells the view whether the event was consumed.
        return gestureDetector.onTouchEvent(event);
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Fling limits in pixels and pixels per second: vertical drift above 250 rejects the
         * fling, horizontal travel must exceed 120 and horizontal speed must exceed 200.
         */
        private static final int SWIPE_MAX_OFF_PATH = 250;
        private static final int SWIPE_MIN_DISTANCE = 120;
        private MotionEvent mLastOnDownEvent = null;
        private static final int SWIPE_THRESHOLD_VELOCITY = 200;


        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Fires only once the detector has ruled out a double tap.
            onClick();
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            mLastOnDownEvent = e;
            // Returning true claims the gesture; without it the detector would not go on to report
            // flings for this touch.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;

            // Some devices deliver a null start event; fall back to the last down event
            if (e1 == null) {
                e1 = mLastOnDownEvent;
            }

            if (e1 == null || e2 == null) {
                return false;
            }

                try {
                    // A fling drifting more than 250 px vertically is not a horizontal swipe; a
                    // start y of 100 and an end y of 400 is rejected.
                    if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                        return false;

                    // A start x minus end x above 120 px, which is a leftward move, calls
                    // onSwipeLeft. For example, moving from 400 to 250 at 300 px/s qualifies.
                    if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                        onSwipeLeft();
                        result = true;
                    } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                        onSwipeRight();
                        result = true;
                    }
                } catch (Exception exception) {
                    // Exceptions, including any thrown by a swipe hook, are printed, and the fling
                    // is then reported as unhandled because result is set only after the hook
                    // returns.
                    exception.printStackTrace();

                }

            return result;
        }
    }
}
