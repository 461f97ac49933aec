package tracker;

import android.graphics.PointF;

public class PositionTracker {
  private float touchX;
  private float touchY;

  /**
   * Derived as (int)(scaleFactor * total) by updateThreshold and setScaleFactor; total 100 with
   * the default 1.2 gives 120.
   */
  protected int threshold = 0;

  private int current = 0;
  private int previous = 0;
  private int total;
  private int touchStart = 0;

  /**
   * Ratio of the threshold to the total
   */
  private float scaleFactor = 1.2f;
  /**
   * The factor by which vertical movements are reduced while dragging
   */
  private float dragFactor = 1.7f;

  private PointF lastTouch = new PointF();

  private boolean dragging = false;

  /**
   * Overrides the total to provide a different limit to the drag.
   */
  private int limitOverride = -1;

  /**
   * Position recorded by {@link #markAnchor()}
   */
  private int anchor = 0;

  protected void onPositionChanged(int newPos, int lastPos) {
  }

  protected void onDrag(final float deltaXTotal, final float deltaYTotal, float deltaX, float deltaY) {
    // Only vertical movement is damped; for example, a 17-pixel step with factor 1.7 stores 10.
    // The running totals are not kept.
    deltaY = deltaY / dragFactor;

    setTouchPoint(deltaX, deltaY);
  }

  public void setTotal(int total) {
    this.total = total;

    // Recomputed so the threshold follows each new total at the current scale factor.
    updateThreshold();
  }

  /**
   * The {@link #current} field provides the current position.
   *
   * <p>Note: Both {@link #current} and {@link #previous} are updated in here
   */
  public final void setCurrent(int current) {
    // previous must be saved before the overwrite, because the callback and the crossing checks
    // compare both values.
    previous = this.current;
    this.current = current;

    onPositionChanged(current, previous);
  }

  protected void setTouchPoint(float inDeltaX, float inDeltaY) {
    this.touchX = inDeltaX;
    this.touchY = inDeltaY;
  }

  public void setLimit(int limit) {
    this.limitOverride = limit;
  }

  /**
   * Sets the threshold and derives the scale factor from the total.
   */
  public void setThreshold(int threshold) {
    // Float division, so a zero total gives an infinite or NaN factor rather than an
    // exception. The threshold is stored as given.
    scaleFactor = threshold * 1.0f / total;
    this.threshold = threshold;
  }

  public void setScaleFactor(float scaleFactor) {
    this.scaleFactor = scaleFactor;

    // Truncated toward zero: total 10 with factor 1.25 gives 12.
    this.threshold = (int) (total * scaleFactor);
  }

  public void setDragFactor(float dragFactor) {
    this.dragFactor = dragFactor;
  }

  protected void updateThreshold() {
    this.threshold = (int) (scaleFactor * total);
  }

  public boolean isNegative(int threshold) {
    return threshold < 0;
  }

  /**
   * Copies positions and total only. Threshold, scale, anchor, touch and drag state keep their
   * current values.
   */
  public void copyFrom(PositionTracker tracker) {
    this.current = tracker.current;
    this.previous = tracker.previous;
    this.total = tracker.total;
  }

  public boolean hasPassedThreshold() {
    // True only for the update that moves from below the threshold to at or above it.
    return previous < getThreshold() && current >= getThreshold();
  }

  public float getProgress() {
    // A zero total yields 0 instead of dividing.
    return total == 0 ? 0 : (current * 1.0f / total);
  }

  public int getCurrent() {
    return current;
  }

  public int getPrevious() {
    return previous;
  }

  public int getLimit() {

    // Any negative override means no override, so the total is the limit.
    return limitOverride < 0 ? total : limitOverride;
  }

  public int getThreshold() {
    return threshold;
  }

  public float getTouchX() {
    return touchX;
  }

  public float getTouchY() {
    return touchY;
  }

  public float getScaleFactor() {
    return scaleFactor;
  }

  public float getDragFactor() {
    return dragFactor;
  }

  public boolean isAtAnchor() {
    return current >= anchor;
  }

  public boolean isLeavingStart() {
    return previous == 0 && isAfterStart();
  }

  public boolean isEnteringStart() {
    return previous != 0 && isAtStart();
  }

  public boolean isCrossingThreshold() {
    // Compares against total, while hasPassedThreshold compares against the derived threshold.
    return previous < total && current >= total;
  }

  public boolean isAfterStart() {
    return current > 0;
  }

  public boolean isChanged() {
    // Relative to the position recorded by startDrag.
    return current != touchStart;
  }

  public boolean isAt(int position) {
    return current == position;
  }

  public boolean isAtStart() {
    return current == 0;
  }

  public boolean isBeyondLimit() {
    return current > getLimit();
  }

  public boolean reachedThreshold() {
    return current >= getThreshold();
  }

  public boolean isDragging() {
    return dragging;
  }

  public final void onMove(float x, float y) {
    // Deltas are taken from the previous touch, which is updated afterwards. Call startDrag first,
    // or the first delta starts from an old point.
    onDrag(x, y, x - lastTouch.x, y - lastTouch.y);
    lastTouch.set(x, y);
  }

  public void startDrag(float x, float y) {
    dragging = true;
    touchStart = current;
    lastTouch.set(x, y);
  }

  public void stopDrag() {
    dragging = false;
  }

  public void markAnchor() {
    anchor = current;
  }
}
