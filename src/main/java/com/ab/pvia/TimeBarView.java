/*
 * span is the time across the full width, and currentTime always sits at the centre, so x = (t −
 * (currentTime − span/2)) × width / span for any time t. setDate fixes dayStart and moves the
 * cursor to it; setRecordBlocks parses the blocks into millisecond pairs. A drag moves currentTime
 * by its width fraction of span, kept within the day once lockTimeRange has been called. A pinch
 * changes span within one to twenty-four hours. onDraw redraws from these fields alone.
 */
package com.ab.pvia;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The playback time bar: one day, its recordings as blocks and a cursor in the middle at the
 * current time. Dragging moves the time under the cursor (onTimeScrolling); letting go picks it
 * (onTimePickedCallback). A pinch shows between one hour and the whole day across the bar.
 */
public class TimeBarView extends View {
    private static final long HOUR = 3600 * 1000L;
    private static final long DAY = 24 * HOUR;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Each entry is {start, end} in milliseconds; an end that does not parse is 0.
     */
    private final List<long[]> blocks = new ArrayList<>();
    private final ScaleGestureDetector detector;
    private TimeBarCallback callback;
    private long dayStart;
    private long currentTime;
    /**
     * Milliseconds shown across the full width, from one hour to one day.
     */
    private long span = 6 * HOUR;
    private boolean locked;
    /**
     * The x of the last touch event; each move scrolls by the distance from it.
     */
    private float lastX;

    public interface TimeBarCallback {
        void onTimeScrolling(long timeInMillis);

        void onMaxScale();

        void onMinScale();

        void onTimePickedCallback(long currentTime);

        void onTimeChanged(long timeInMillis);
    }

    public TimeBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector gesture) {
                // Spreading the fingers gives a factor above 1 and a shorter span, so 6 h with
                // factor 1.5 becomes 4 h.
                setSpan((long) (span / gesture.getScaleFactor()));
                return true;
            }
        });
    }

    public void setTimeBarCallback(TimeBarCallback callback) {
        this.callback = callback;
    }

    /** Shows the day of date, the cursor at its start. */
    public void setDate(Date date) {
        // Midnight at the start of the date's local day.
        dayStart = PlaybackTimeUtil.getStartTime(date.getTime());
        currentTime = dayStart;
        invalidate();
    }

    public void setRecordBlocks(List<RecordBlock> recordBlocks) {
        blocks.clear();
        for (RecordBlock block : recordBlocks) {
            blocks.add(new long[]{PlaybackTimeUtil.parseRecordTime(block.getStartTime()),
                    PlaybackTimeUtil.parseRecordTime(block.getEndTime())});
        }
        invalidate();
    }

    /** The recordings shown, as {start, end} in milliseconds. */
    public List<long[]> getRecordBlocks() {
        // The list the view draws from, not a copy, so changing it changes the next drawing.
        return blocks;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    /**
     * Unlike a drag, this reports through onTimeChanged and skips the locked range.
     */
    public void setCurrentTime(long time) {
        currentTime = time;
        if (callback != null) {
            callback.onTimeChanged(time);
        }
        invalidate();
    }

    /** Keeps picked times inside the shown day. */
    public void lockTimeRange() {
        locked = true;
    }

    private void setSpan(long newSpan) {
        // At a limit the callback fires on every scale event that reaches it, not just the first.
        if (newSpan <= HOUR) {
            span = HOUR;
            if (callback != null) {
                callback.onMaxScale();
            }
        } else if (newSpan >= DAY) {
            span = DAY;
            if (callback != null) {
                callback.onMinScale();
            }
        } else {
            span = newSpan;
        }
        invalidate();
    }

    private long clamp(long time) {
        // When locked, times stay from dayStart to dayStart + DAY − 1; for example, a drag past
        // midnight stops at dayStart.
        return locked ? Math.max(dayStart, Math.min(dayStart + DAY - 1, time)) : time;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Every event reaches the pinch detector first, and while a pinch runs the drag code is
        // skipped.
        detector.onTouchEvent(event);
        if (detector.isInProgress()) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging right turns time back: with span 6 h, a move of half the width
                // subtracts 3 h; max(1, width) avoids dividing by zero before layout.
                currentTime = clamp(currentTime - (long) ((event.getX() - lastX) / Math.max(1, getWidth()) * span));
                lastX = event.getX();
                if (callback != null) {
                    callback.onTimeScrolling(currentTime);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (callback != null) {
                    // Only lifting the finger picks the time; moves report onTimeScrolling alone.
                    callback.onTimePickedCallback(currentTime);
                }
                break;
            default:
                break;
        }
        // Returning true for ACTION_DOWN is what keeps the move and up events coming.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        // The time at the left edge, since the cursor is at the centre.
        long left = currentTime - span / 2;
        paint.setColor(Color.parseColor("#37474F"));
        canvas.drawRect(0, 0, width, height, paint);
        paint.setColor(Color.parseColor("#4FC3F7"));
        for (long[] block : blocks) {
            float from = (block[0] - left) * width / span;
            float to = (block[1] - left) * width / span;
            // Blocks fill the lower two thirds and are cut at the view's edges.
            canvas.drawRect(Math.max(0, from), height / 3, Math.min(width, to), height, paint);
        }
        paint.setColor(Color.WHITE);
        paint.setTextSize(height / 4);
        Calendar hour = Calendar.getInstance();
        // Rounds the left edge down to a whole multiple of an hour counted from the epoch, where
        // the first tick goes.
        hour.setTimeInMillis(left - left % HOUR);
        // One tick per hour until the right edge at left + span.
        for (long t = hour.getTimeInMillis(); t < left + span; t += HOUR) {
            float x = (t - left) * width / span;
            canvas.drawLine(x, 0, x, height / 4, paint);
        }
        paint.setColor(Color.parseColor("#FFB300"));
        // The cursor is a 4-pixel bar at the centre, where currentTime is drawn.
        canvas.drawRect(width / 2 - 2, 0, width / 2 + 2, height, paint);
    }
}
