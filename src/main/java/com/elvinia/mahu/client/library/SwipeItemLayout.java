/*
 * The row keeps only an open flag and jumps its content between shut and fully open with
 * setTranslationX, with no drag or animation. SwipeTouchListener records the row under each
 * finger-down and hands flings to a GestureDetector. It tracks a single opened row, and the down
 * that closes that row is consumed.
 */
package com.elvinia.mahu.client.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row whose content slides left to uncover the menu behind it (its first child is the menu,
 * its second the content). SwipeTouchListener opens a row on a left swipe and closes it on a right
 * swipe or a tap elsewhere.
 */
public class SwipeItemLayout extends FrameLayout {
    private boolean open;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isOpen() {
        return open;
    }

    public void open() {
        setOpen(true);
    }

    public void close() {
        setOpen(false);
    }

    private void setOpen(boolean open) {
        this.open = open;
        if (getChildCount() > 1) {
            View menu = getChildAt(0);
            // The shift equals the menu's current width; for example, a 180 px menu moves the
            // content to -180. A menu not yet laid out (width 0) moves nothing, and with fewer
            // than two children only the flag changes.
            getChildAt(1).setTranslationX(open ? -menu.getWidth() : 0);
        }
    }

    public static class SwipeTouchListener implements RecyclerView.OnItemTouchListener {
        private final GestureDetector detector;
        private final int touchSlop;
        private SwipeItemLayout opened;
        private SwipeItemLayout touched;

        public SwipeTouchListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent down, @NonNull MotionEvent up, float velocityX, float velocityY) {
                    // When the detector has no down event, dx is 0, so the slop test below rejects
                    // the fling.
                    float dx = up.getX() - (down == null ? up.getX() : down.getX());
                    // A fling counts only over a row, wider than the touch slop, and faster
                    // sideways than up or down. For example, dx=-40 with a slop of 16 and
                    // velocities -900/200 opens the row.
                    if (touched == null || Math.abs(dx) < touchSlop || Math.abs(velocityX) < Math.abs(velocityY)) {
                        return false;
                    }
                    if (dx < 0) {
                        if (opened != null && opened != touched) {
                            opened.close();
                        }
                        touched.open();
                        opened = touched;
                    } else {
                        touched.close();
                        opened = null;
                    }
                    return true;
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView parent, @NonNull MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                View row = parent.findChildViewUnder(event.getX(), event.getY());
                touched = row instanceof SwipeItemLayout ? (SwipeItemLayout) row : null;
                // Returning true on the down takes the whole gesture away from the rows, so this
                // tap only closes the open row and never reaches the touched row.
                if (opened != null && opened != touched) {
                    opened.close();
                    opened = null;
                    return true;
                }
            }
            // Once a fling is recognised, the gesture is intercepted and later events go to
            // onTouchEvent.
            return detector.onTouchEvent(event);
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView parent, @NonNull MotionEvent event) {
            detector.onTouchEvent(event);
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallow) {
        }
    }
}
