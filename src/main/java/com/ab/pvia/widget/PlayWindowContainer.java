/*
 * The ScaleGestureDetector multiplies the current scale by each pinch step and passes the result
 * to zoom(). zoom() clamps it, builds a centred rectangle of the view's size divided by the scale,
 * and reports that rectangle and the scale to the OnScaleChangeListener. Nothing zooms unless
 * digital zoom is allowed and a scale listener is set. Turning zoom off or setting a new listener
 * puts the scale back to 1 without notifying the listener.
 */
package com.ab.pvia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import com.videogo.widget.CustomRect;

/**
 * The frame around the video. A pinch zooms the picture (digital zoom) once allowed; a double tap
 * asks the fragment to switch digital zoom. Clicks and touches reach the listeners as usual.
 */
public class PlayWindowContainer extends FrameLayout {
    private boolean allowDigitalZoom;
    private Runnable digitalListener;
    private OnScaleChangeListener scaleListener;
    private float scale = 1f;
    private long lastTap;
    private final ScaleGestureDetector detector;

    public interface OnDigitalListener {
        void onDigital();
    }

    public interface OnScaleChangeListener {
        void onDigitalRectChange(CustomRect original, CustomRect current);

        void onDigitalScaleChange(float scale);
    }

    public PlayWindowContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector gesture) {
                zoom(scale * gesture.getScaleFactor());
                return true;
            }
        });
    }

    public void setOnDigitalListener(OnDigitalListener listener) {
        // The listener is kept as a Runnable, so onTouchEvent only checks for null before running
        // it.
        digitalListener = listener == null ? null : listener::onDigital;
    }

    public void setAllowOpenDigitalZoom(boolean allow) {
        allowDigitalZoom = allow;
        if (!allow) {
            scale = 1f;
        }
    }

    public void setOnScaleChangeListener(OnScaleChangeListener listener) {
        scaleListener = listener;
        scale = 1f;
    }

    /** Zooms to the factor (1 to 8) around the middle, when digital zoom is on. */
    public void zoom(float factor) {
        if (!allowDigitalZoom || scaleListener == null) {
            return;
        }
        // For example, a 1000x600 view at factor 2 gives w=500 and h=300, so the rectangle is
        // (250,150)-(750,450). A factor of 0.5 becomes 1, which is the whole view.
        scale = Math.max(1f, Math.min(8f, factor));
        float width = getWidth();
        float height = getHeight();
        float w = width / scale;
        float h = height / scale;
        scaleListener.onDigitalRectChange(new CustomRect(0, 0, width, height),
                new CustomRect((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2));
        scaleListener.onDigitalScaleChange(scale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            long now = event.getEventTime();
            // Two ACTION_UP events less than 300 ms apart count as a double tap. Every up,
            // including the second, becomes the new lastTap, so a third quick tap fires the
            // listener again.
            if (now - lastTap < 300 && digitalListener != null) {
                digitalListener.run();
            }
            lastTap = now;
        }
        super.onTouchEvent(event);
        // Returning true keeps the whole gesture coming here, which the scale detector needs.
        return true;
    }
}
