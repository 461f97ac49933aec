/*
 * Draws the overlay that sits over the camera preview. It shades everything outside the framing
 * rectangle returned by CameraConfig. Inside that rectangle it either paints a captured result
 * bitmap or, while scanning, draws corner brackets, a moving scan-line image and candidate points.
 * initAttrs reads the XML attributes and also writes the frame width, height and top margin into
 * CameraConfig's static fields. addPossibleResult collects points that onDraw takes and shows for
 * two frames, then drops. While no result bitmap is set, onDraw schedules its own redraw of the
 * frame area every 100 ms, and clearResultBitmap returns the view to that scanning mode.
 */
package com.elvinia.qrxing.code.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.elvinia.qrxing.R;
import com.google.zxing.ResultPoint;

import camera.CameraConfig;

import java.util.Collection;
import java.util.HashSet;

import display.SizeConstants;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the laser scanner animation and result points.
 */
public final class ViewfinderView extends View {

    /**
     * Shared by every drawing step. Colour, style and alpha carry over from one step and one frame
     * to the next, so any step that depends on them must set them first.
     */
    private final Paint paint = new Paint();

    // 解析成功图片
    private Bitmap resultBitmap;

    // 掩膜颜色
    private final int maskColor;

    // 解析成功半透明颜色，一般用于设置扫描区域背景色
    private final int resultColor;

    // 可能的解析点颜色
    private final int possiblePointColor;

    // 可能的解析点，用于动态显示
    private Collection possibleResults;

    // 前一个可能的解析点
    private Collection lastPossibleResults;

    // 扫描线Y轴坐标
    private int scanLineY;

    // 扫描线移动速度
    private int scanSpeed;

    // 扫描线图片
    private Bitmap scanBitmap;

    // 扫描区域四个角的颜色
    private int cornerColor;

    // 扫描区域四个角的线的长度
    private int cornerLength;

    // 是否绘制可能的解析点
    private boolean scanIsCircle;

    // 四个角的线的宽度
    private int cornerWidth;

    /**
     * Passes no attributes, so initAttrs falls back to every default value.
     */
    public ViewfinderView(final Context context) {
        this(context, null);
    }

    public ViewfinderView(final Context context, final AttributeSet attrs) {
        // Passes -1 as the default style attribute.
        this(context, attrs, -1);
    }

    public ViewfinderView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        // Initialize these once for performance rather than calling them every time in onDraw().
        final Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);
        possiblePointColor = resources.getColor(R.color.possible_result_points);
        // Points added before the first frame land here; onDraw swaps in a fresh set of the same
        // kind whenever it consumes a non-empty one.
        possibleResults = new HashSet<>(5);

        scanBitmap = BitmapFactory.decodeResource(resources, R.drawable.scan_light);

        // The attribute values read here override the defaults, including the scan-line image
        // decoded just above.
        initAttrs(context, attrs);
    }

    /**
     * Each corner is an L shape made of two filled rectangles, one cornerWidth wide and
     * cornerLength tall and the other the reverse. With the defaults 15 and 65 and a frame whose
     * top-left is (100,200), the top-left corner covers (100,200)-(115,265) and
     * (100,200)-(165,215).
     */
    private void drawCornerRects(final Canvas canvas, final Rect frame) {
        paint.setColor(cornerColor);
        paint.setStyle(Paint.Style.FILL);

        int width = cornerWidth;
        int height = cornerLength;

        // 左上角
        canvas.drawRect(frame.left, frame.top, frame.left + width, frame.top + height, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + height, frame.top + width, paint);

        // 右上角
        canvas.drawRect(frame.right - width, frame.top, frame.right,
                frame.top + height, paint);
        canvas.drawRect(frame.right - height, frame.top, frame.right,
                frame.top + width, paint);

        // 左下角
        canvas.drawRect(frame.left, frame.bottom - height, frame.left
                + width, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - width,
                frame.left + height, frame.bottom, paint);

        // 右下角
        canvas.drawRect(frame.right - width, frame.bottom - height,
                frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - height, frame.bottom - width,
                frame.right, frame.bottom, paint);
    }

    /**
     * Moves a 30-pixel-tall strip down the frame by scanSpeed pixels per call and wraps it back to
     * the top. For a frame with top 200 and bottom 500 at speed 5, the strip is drawn at 205, 210,
     * … until its position reaches 470 (500 - 30). That frame resets it to 200, so the strip never
     * runs past the bottom edge.
     */
    private void drawScanLine(Canvas canvas, Rect frame) {
        // A value of 0 means the line has not started yet, so its first position is the frame's
        // top.
        if (scanLineY == 0) {
            scanLineY = frame.top;
        }
        int spanY = 30;
        if (scanLineY >= frame.bottom - spanY) {
            scanLineY = frame.top;
        } else {
            scanLineY += scanSpeed;
        }
        Rect scanRect = new Rect(frame.left, scanLineY, frame.right,
                scanLineY + spanY);
        // With a null source rectangle the whole bitmap is drawn, stretched to the frame's width
        // and the 30-pixel strip height.
        canvas.drawBitmap(scanBitmap, null, scanRect, paint);
    }

    /**
     * Reads the XML attributes once per construction. Dimensions come back in pixels, and the
     * fallback values 65 and 15 are used as raw pixels. Frame width and height both default to
     * half the screen width, which gives a square frame.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        // 接收xml传入的属性
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.ViewfinderView);
        // 矩形框体距顶部的距离
        float inner_margintop = ta.getDimension(
                R.styleable.ViewfinderView_inner_margintop, -1);
        // -1 acts as the "not set" marker, so CameraConfig's existing top margin is kept when the
        // attribute is absent.
        if (inner_margintop != -1) {
            CameraConfig.frameMarginTop = (int) inner_margintop;
        }
        // 矩形框宽度
        CameraConfig.frameWidth = (int) ta.getDimension(
                R.styleable.ViewfinderView_inner_width, SizeConstants.screenWidth / 2);
        // 矩形框高度
        CameraConfig.frameHeight = (int) ta.getDimension(
                R.styleable.ViewfinderView_inner_height, SizeConstants.screenWidth / 2);
        // 矩形框的角颜色
        cornerColor = ta.getColor(
                R.styleable.ViewfinderView_inner_corner_color,
                Color.parseColor("#45DDDD"));
        // 矩形框的角长度
        cornerLength = (int) ta.getDimension(
                R.styleable.ViewfinderView_inner_corner_length, 65f);
        // 矩形框的角宽度
        cornerWidth = (int) ta.getDimension(
                R.styleable.ViewfinderView_inner_corner_width, 15f);
        // 扫描线图片
        ta.getDrawable(R.styleable.ViewfinderView_inner_scan_bitmap);
        // 取得style中设置的图片资源ID
        int drawable_id = ta.getResourceId(
                R.styleable.ViewfinderView_inner_scan_bitmap,
                R.drawable.scan_light);
        // 设置自定义图片
        scanBitmap = BitmapFactory.decodeResource(getResources(), drawable_id);
        // 扫描线移动速度
        scanSpeed = ta.getInt(R.styleable.ViewfinderView_inner_scan_speed, 5);
        // 是否绘制可能的解析点
        scanIsCircle = ta.getBoolean(
                R.styleable.ViewfinderView_inner_scan_iscircle, true);
        // Recycle
        ta.recycle();
    }

    /**
     * Points gather here until the next onDraw takes the whole set and replaces it with an empty
     * one.
     */
    public void addPossibleResult(final ResultPoint point) {
        possibleResults.add(point);
    }

    /**
     * Resets the view so it can be reused for capturing another code. Among other things, the
     * barcode bitmap is reset, and the state is set back to showing the viewfinder masking rather
     * than the capture result.
     */
    public void clearResultBitmap() {
        // A null result bitmap switches onDraw back to the mask colour and the scanning animation.
        resultBitmap = null;
        // Needed because the self-scheduled redraw loop does not run while a result bitmap is
        // shown.
        invalidate();
    }

    @Override
    public void onDraw(final Canvas canvas) {
        // Without a framing rectangle nothing is drawn and no further redraw is scheduled, so the
        // animation stays stopped until something invalidates the view again.
        final Rect frame = CameraConfig.get().getFramingRect();
        if (null == frame) {
            return;
        }

        final int width = canvas.getWidth();
        final int height = canvas.getHeight();

        // Draw the exterior (i.e. outside the framing rect)
        paint.setColor(null != resultBitmap ? resultColor : maskColor);
        // Four bands shade everything outside the frame: the full-width area above it, strips on
        // the left and right, and the full-width area below. The side strips end at frame.bottom +
        // 1, which is where the bottom band starts.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);


        // Whether a result bitmap is set decides between result mode and scanning mode for the
        // rest of the frame.
        if (null != resultBitmap) {

            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(255);
            // Alpha is forced to 255 just above because the shared paint still holds the mask
            // colour's alpha from the shading step.
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
        } else {

            drawCornerRects(canvas, frame);

            drawScanLine(canvas, frame);

            // Keeps this frame's sets in local variables before the fields are swapped, so points
            // added while drawing go to the next frame.
            Collection currentPossible = possibleResults;
            Collection currentLast = lastPossibleResults;

            // A point added before frame N is drawn large and fully opaque at N, small and
            // half-transparent at N+1, and is gone at N+2. A frame with no new points clears the
            // previous set after it has been drawn once more.
            if (currentPossible.isEmpty()) {
                lastPossibleResults = null;
            } else {
                possibleResults = new HashSet<>(5);
                lastPossibleResults = currentPossible;
                paint.setAlpha(255);
                paint.setColor(possiblePointColor);

                if (scanIsCircle) {
                    for (Object possible : currentPossible) {
                        ResultPoint point = (ResultPoint) possible;
                        // Point coordinates are offset by the frame's top-left corner, which
                        // treats them as relative to the framing rectangle.
                        canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6.0f, paint);
                    }
                }
            }
            if (null != currentLast) {
                paint.setAlpha(127);
                paint.setColor(possiblePointColor);

                if (scanIsCircle) {
                    for (Object aCurrentLast : currentLast) {
                        ResultPoint point = (ResultPoint) aCurrentLast;
                        canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 3.0f, paint);
                    }
                }
            }

            // Redraws only the frame area after 100 ms, giving about ten frames a second. At the
            // default speed of 5, the scan line therefore moves about 50 pixels a second.
            postInvalidateDelayed(100L, frame.left, frame.top, frame.right, frame.bottom);
        }
    }

}
