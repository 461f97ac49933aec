/*
 * Finds four corner points of a region of set pixels around a start point in a BitMatrix. The
 * constructor fixes a small start box, 10 pixels around the image centre by default, and rejects
 * it if it leaves the image. detect grows a working copy of that box one side at a time until a
 * full pass adds no set pixels. It then sweeps short diagonals inward from each box corner with
 * findSetPixelOnLine, and buildCorners shifts the four hits by one pixel each. Every failure
 * surfaces as NotFoundException.
 */
package detector;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.detector.MathUtils;

/**
 * 从起始矩形向外扩展，直到四条边上都不再有置位像素，然后查找该区域的四个角点。
 */

public final class CornerDetector
{
    
    /**
     * 创建实例，以图像中心为起点
     *
     * @param image 要搜索的图像
     * @throws NotFoundException 起始矩形超出图像时抛出
     */
    public CornerDetector(BitMatrix image) throws NotFoundException
    {
        // Default start box: initSize 10 gives halfSize 5, so centre (50, 40) of a 100x80 image
        // yields left 45, right 55, top 35 and bottom 45.
        this(image, 10, image.getWidth() / 2, image.getHeight() / 2);
    }
    
    /**
     * 获取4个角点的坐标
     *
     * @return 四个角点
     * @throws NotFoundException 若未找到
     */
    public ResultPoint[] detect() throws NotFoundException
    {
        // Works on local copies, so the final fields keep the constructor's box and every call to
        // detect starts from it again.
        int left = this.left;
        int right = this.right;
        int top = this.top;
        int bottom = this.bottom;
        boolean sizeExceeded = false;
        // Starts true only so the outer loop runs at least once; each pass resets it and sets it
        // again when any side moves past a set pixel.
        boolean aBlackPointFoundOnBorder = true;
        boolean atLeastOneBlackPointFoundOnBorder = false;
        // Each per-side flag turns true once that side has crossed a set pixel. Until then a clear
        // line does not stop the side, so it keeps moving outward in search of the region.
        boolean atLeastOneWhitePointFoundOnRight = false;
        boolean atLeastOneWhitePointFoundOnBottom = false;
        boolean atLeastOneWhitePointFoundOnLeft = false;
        boolean atLeastOneWhitePointFoundOnTop = false;
        
        // Whole passes repeat because widening one side lengthens the lines scanned on the
        // neighbouring sides, which can expose set pixels that were missed earlier.
        while (aBlackPointFoundOnBorder)
        {
            
            aBlackPointFoundOnBorder = false;
            
            // .....
            // .   |
            // .....
            boolean rightBorderNotWhite = true;
            // Scan right border from top to bottom
            while ((rightBorderNotWhite || !atLeastOneWhitePointFoundOnRight) && right < width)
            {
                // The column at right is checked from top to bottom. The side stops at the first
                // clear column after a set pixel was seen, or at the image edge.
                rightBorderNotWhite = hasSetPixelAlong(top, bottom, right, false);
                if (rightBorderNotWhite)
                {
                    right++;
                    aBlackPointFoundOnBorder = true;
                    atLeastOneWhitePointFoundOnRight = true;
                } else if (!atLeastOneWhitePointFoundOnRight)
                {
                    right++;
                }
            }
            
            // Reaching the edge means the region runs to or past the image border, so the search
            // fails; the same check follows each of the other sides.
            if (right >= width)
            {
                sizeExceeded = true;
                break;
            }
            
            // .....
            // .   .
            // .___.
            boolean bottomBorderNotWhite = true;
            // Scan bottom border from left to right
            while ((bottomBorderNotWhite || !atLeastOneWhitePointFoundOnBottom) && bottom < height)
            {
                bottomBorderNotWhite = hasSetPixelAlong(left, right, bottom, true);
                if (bottomBorderNotWhite)
                {
                    bottom++;
                    aBlackPointFoundOnBorder = true;
                    atLeastOneWhitePointFoundOnBottom = true;
                } else if (!atLeastOneWhitePointFoundOnBottom)
                {
                    bottom++;
                }
            }
            
            if (bottom >= height)
            {
                sizeExceeded = true;
                break;
            }
            
            // .....
            // |   .
            // .....
            boolean leftBorderNotWhite = true;
            // Scan left border from top to bottom
            while ((leftBorderNotWhite || !atLeastOneWhitePointFoundOnLeft) && left >= 0)
            {
                leftBorderNotWhite = hasSetPixelAlong(top, bottom, left, false);
                if (leftBorderNotWhite)
                {
                    left--;
                    aBlackPointFoundOnBorder = true;
                    atLeastOneWhitePointFoundOnLeft = true;
                } else if (!atLeastOneWhitePointFoundOnLeft)
                {
                    left--;
                }
            }
            
            // Left and top move toward zero, so for them the edge test is below 0 rather than at
            // width or height.
            if (left < 0)
            {
                sizeExceeded = true;
                break;
            }
            
            // .___.
            // .   .
            // .....
            boolean topBorderNotWhite = true;
            // Scan top border from left to right
            while ((topBorderNotWhite || !atLeastOneWhitePointFoundOnTop) && top >= 0)
            {
                topBorderNotWhite = hasSetPixelAlong(left, right, top, true);
                if (topBorderNotWhite)
                {
                    top--;
                    aBlackPointFoundOnBorder = true;
                    atLeastOneWhitePointFoundOnTop = true;
                } else if (!atLeastOneWhitePointFoundOnTop)
                {
                    top--;
                }
            }
            
            if (top < 0)
            {
                sizeExceeded = true;
                break;
            }
            
            if (aBlackPointFoundOnBorder)
            {
                atLeastOneBlackPointFoundOnBorder = true;
            }
            
        }
        
        if (sizeExceeded || !atLeastOneBlackPointFoundOnBorder)
        {
            throw NotFoundException.getNotFoundInstance();
        }
        
        // The box width limits how many diagonal steps a corner sweep may take, and this same
        // limit applies to all four sweeps.
        int maxSize = right - left;
        
        ResultPoint rightBottomCorner = null;
        // 沿对角线逐步查找第一个置位像素
        for (int i = 1; rightBottomCorner == null && i < maxSize; i++)
        {
            // Step i scans from (left, bottom - i) to (left + i, bottom), cutting off the
            // bottom-left corner of the box. The first hit therefore comes from the smallest i
            // whose sampled points include a set pixel; at i = 1 the distance rounds to 1, so only
            // (left, bottom - 1) is tested.
            rightBottomCorner = findSetPixelOnLine(left, bottom - i, left + i, bottom);
        }
        if (rightBottomCorner == null)
        {
            throw NotFoundException.getNotFoundInstance();
        }
        
        ResultPoint pLeftBottomCorner = null;
        for (int i = 1; pLeftBottomCorner == null && i < maxSize; i++)
        {
            // Same sweep at the top-left corner, from (left, top + i) to (left + i, top).
            pLeftBottomCorner = findSetPixelOnLine(left, top + i, left + i, top);
        }
        if (pLeftBottomCorner == null)
        {
            throw NotFoundException.getNotFoundInstance();
        }
        
        ResultPoint pRightTopCorner = null;
        for (int i = 1; pRightTopCorner == null && i < maxSize; i++)
        {
            // Same sweep at the top-right corner, from (right, top + i) to (right - i, top).
            pRightTopCorner = findSetPixelOnLine(right, top + i, right - i, top);
        }
        if (pRightTopCorner == null)
        {
            throw NotFoundException.getNotFoundInstance();
        }
        
        ResultPoint rightTopCorner = null;
        for (int i = 1; rightTopCorner == null&& i < maxSize; i++)
        {
            // Same sweep at the bottom-right corner, from (right, bottom - i) to (right - i,
            // bottom).
            rightTopCorner = findSetPixelOnLine(right, bottom - i, right - i, bottom);
        }
        if (rightTopCorner == null)
        {
            throw NotFoundException.getNotFoundInstance();
        }
        
        // Arguments are passed in the order bottom-right hit, bottom-left hit, top-right hit, then
        // top-left hit.
        return buildCorners(rightTopCorner, rightBottomCorner, pRightTopCorner, pLeftBottomCorner);
    }
    
    /**
     * 将四个角点各向内偏移一个像素
     *
     * @param rightTop    角点
     * @param leftBottom  角点
     * @param pRightTop   角点
     * @param rightBottom 角点
     *
     * @return 偏移后的四个角点
     */
    private ResultPoint[] buildCorners(ResultPoint rightTop,
                                                   ResultPoint leftBottom,
                                                   ResultPoint pRightTop,
                                                   ResultPoint rightBottom)
    {
        // 横,纵 值
        float rightTopRow = rightTop.getX();
        float rightTopCol = rightTop.getY();
        
        float leftBottomRow = leftBottom.getX();
        float leftBottomCol = leftBottom.getY();
        
        float pRightTopRow = pRightTop.getX();
        float pRightTopCol = pRightTop.getY();
        
        float rightBottomRow = rightBottom.getX();
        float rightBottomCol = rightBottom.getY();
        
        // Shift directions depend on whether rightTop.getX() is below half the width; with width 200
        // the cut is at 100.0. Each value moves by exactly one pixel. The output order is the
        // fourth, second, third and then first argument.
        if (rightTopRow < width / 2.0f)
        {
            // Example with width 200 and the first argument at (60, 90): 60 < 100, so the fourth
            // argument shifts by (-1, +1), the second by (+1, +1), the third by (-1, -1), and the
            // first becomes (61, 89).
            return new ResultPoint[]{new ResultPoint(rightBottomRow - 1, rightBottomCol + 1), new ResultPoint(leftBottomRow + 1, leftBottomCol + 1), new ResultPoint(pRightTopRow - 1, pRightTopCol - 1), new ResultPoint(rightTopRow + 1, rightTopCol - 1)};
        } else
        {
            // Here the signs differ per point: the fourth argument shifts by (+1, +1), the second
            // by (+1, -1) and the third by (-1, +1). A first argument at (150, 90) becomes (149,
            // 89).
            return new ResultPoint[]{new ResultPoint(rightBottomRow + 1, rightBottomCol + 1), new ResultPoint(leftBottomRow + 1, leftBottomCol - 1), new ResultPoint(pRightTopRow - 1, pRightTopCol + 1), new ResultPoint(rightTopRow - 1, rightTopCol - 1)};
        }
    }
    
    /**
     * The image and its size are cached at construction; width also sets the split point used by
     * buildCorners.
     */
    private final BitMatrix image;
    private final int height;
    private final int width;
    /**
     * Start box in pixel coordinates, inclusive on every side; only the constructor writes these
     * fields, and detect only reads them.
     */
    private final int left;
    private final int right;
    private final int top;
    private final int bottom;
    
    /**
     * 创建实例，并传入二维码图像
     *
     * @param image       待检测图像
     * @param initSize    初始矩形大小
     * @param x           初始矩形中心 x
     * @param y           初始矩形中心 y
     *
     * @throws NotFoundException 初始矩形超出图像时抛出
     */
    public CornerDetector(BitMatrix image, int initSize, int x, int y) throws NotFoundException
    {
        this.image = image;
        
        this.height = image.getHeight();
        this.width = image.getWidth();
        
        // Integer division: initSize 9 gives halfSize 4, so the box spans 9 pixels, while 10 gives
        // 5 and the box spans 11.
        int halfSize = initSize / 2;
        this.left = x - halfSize;
        this.right = x + halfSize;
        this.top = y - halfSize;
        this.bottom = y + halfSize;
        
        // Rejecting a box that reaches outside the image keeps detect's first scans in range;
        // bottom equal to height already counts as outside.
        if (top < 0 || left < 0 || bottom >= height || right >= width)
        {
            throw NotFoundException.getNotFoundInstance();
        }
    }
    
    /**
     * 检查一段行或列上是否有置位像素
     *
     * @param fromX            起始坐标
     * @param toX              结束坐标（含）
     * @param fixedRowOrColumn 固定行/列
     * @param horizontal       true 时沿水平方向检查，否则沿竖直方向
     *
     * @return 是否搜索到 置位像素点
     */
    private boolean hasSetPixelAlong(int fromX, int toX, int fixedRowOrColumn, boolean horizontal)
    {
        
        // Both ends of the range are included, and the scan returns at the first set pixel. The
        // scanned coordinate is the first argument to image.get when horizontal and the second
        // otherwise.
        if (horizontal)
        {
            
            for (int x = fromX; x <= toX; x++)
            {
                if (image.get(x, fixedRowOrColumn))
                {
                    return true;
                }
            }
            
        } else
        {
            
            for (int y = fromX; y <= toX; y++)
            {
                if (image.get(fixedRowOrColumn, y))
                {
                    return true;
                }
            }
            
        }
        
        return false;
    }
    
    /**
     * 沿两点间的线段查找第一个置位像素
     *
     * @param fromX 开始点x
     * @param fromY 开始点y
     * @param toX 结束点 x
     * @param toY 结束点 y
     *
     * @return 找到的点，未找到时为 null
     */
    private ResultPoint findSetPixelOnLine(float fromX, float fromY, float toX, float toY)
    {
        
        // Samples dis evenly spaced points, starting at the from point and stopping before the to
        // point. For example, (10,20) to (13,24) gives dis 5 and steps of 0.6 and 0.8, and tests
        // (10,20), (11,21), (11,22), (12,22) and (12,23).
        int dis = MathUtils.round(MathUtils.distance(fromX, fromY, toX, toY));
        float scaleX = (toX - fromX) / dis;
        float scaleY = (toY - fromY) / dis;
        
        // When both points coincide, dis is 0 and the loop is skipped, so null is returned and the
        // non-finite steps computed above are never used.
        for (int i = 0; i < dis; i++)
        {
            
            int x = MathUtils.round(scaleX * i + fromX);
            int y = MathUtils.round(scaleY * i + fromY);
            
            if (image.get(x, y))
            {
                return new ResultPoint(x, y);
            }
        }
        
        return null;
    }
}
