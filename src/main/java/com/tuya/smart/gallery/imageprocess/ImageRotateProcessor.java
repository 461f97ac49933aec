/*
 * A Fresco postprocessor that redraws a decoded image rotated by a fixed angle given at
 * construction. process first allocates an output bitmap the size of the incoming one. When an
 * angle is set, it reads the stored image's dimensions from the URI, decodes a second downsampled
 * copy from the same URI, rotates it with a Matrix and returns that. On any failure it returns an
 * unchanged copy of the incoming bitmap. getPostprocessorCacheKey keys results by the URI string
 * so the pipeline can reuse them.
 */
package com.tuya.smart.gallery.imageprocess;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.b.PlatformBitmapFactory;
import com.facebook.imagepipeline.nativecode.Bitmaps;
import com.facebook.imagepipeline.request.ImageDefaults;
import com.facebook.imagepipeline.request.Postprocessor;
import com.tuya.smart.api.MicroContext;

import java.io.BufferedInputStream;
import java.io.File;

public class ImageRotateProcessor implements Postprocessor {



    /**
     * Reads the EXIF orientation tag of a local file and returns that raw EXIF code, not degrees.
     * It returns 1 when the path is empty, fails the jpg/jpeg suffix check, names no existing
     * file, or the EXIF read throws.
     */
    private int getImageOrientation(String filepath) {
        int degree = 1;
        if (!TextUtils.isEmpty(filepath)) {
            if (filepath.toLowerCase().endsWith("jpg") || filepath.endsWith("jpeg")) {
                File file = new File(filepath);
                if (!file.exists()) {
                    return degree;
                }
                ExifInterface exif = null;
                try {
                    exif = new ExifInterface(filepath);
                    degree = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
                } catch (Exception ex) {
                }
            }
        }
        return degree;
    }

    /**
     * Rotation in degrees. Zero or negative skips rotation, 90 and 180 are used as is, 270 becomes
     * -90, and any other value reaches Matrix.setRotate unchanged.
     */
    private final int mOrientation;
    private final Uri mUri;
    private CacheKey mCacheKey;

    public ImageRotateProcessor(Uri uri, int orientation) {
        mUri = uri;
        mOrientation = orientation;
    }

    @Override
    public String getName() {
        return "ImageRotate";
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        // The key is built lazily from the URI string. With no URI, or an empty one, this returns
        // null and stores nothing, so each call checks again.
        if (mCacheKey == null) {
            if (mUri == null || TextUtils.isEmpty(mUri.toString())) {
                return null;
            }
            mCacheKey = new SimpleCacheKey(mUri.toString());
        }
        return mCacheKey;
    }

    @Override
    public CloseableReference<Bitmap> process(
            Bitmap sourceBitmap,
            PlatformBitmapFactory bitmapFactory) {
        Bitmap.Config sourceBitmapConfig = sourceBitmap.getConfig();
        // Output holder with the source's size and config, falling back to the default config when
        // the source reports none. A clone of it is returned on the no-rotation and failure paths,
        // and the finally block closes this local reference.
        CloseableReference<Bitmap> bitmapRef =
                bitmapFactory.create(
                        sourceBitmap.getWidth(),
                        sourceBitmap.getHeight(),
                        sourceBitmapConfig != null
                                ? sourceBitmapConfig
                                : ImageDefaults.DEFAULT_CONFIG);
        BufferedInputStream bis = null;
        try {
            if (mOrientation <= 0) {
                Bitmaps.copyBitmap(bitmapRef.get(), sourceBitmap);
                return CloseableReference.<Bitmap>clone(bitmapRef);
            }
            // This first pass only fills option.outWidth and outHeight with the full-size
            // dimensions of the stored image.
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inJustDecodeBounds = true;
            bis = new BufferedInputStream(MicroContext.getApplication().getContentResolver().openInputStream(mUri));
            Bitmap bitmap = BitmapFactory.decodeStream(bis, null, option);
            if (bitmap != null) {
                bitmap.recycle();
            }
            bis.close();
            int rawWidth = option.outWidth;
            int rawHeight = option.outHeight;
            int orientation = mOrientation;
            // 270 degrees is applied as a quarter turn the other way
            switch (orientation) {
                case 90: {
                    orientation = 90;
                    break;
                }
                case 180: {
                    orientation = 180;
                    break;
                }
                case 270: {
                    orientation = -90;
                    break;
                }
            }
            // Integer ratio of stored size to received size, taking the larger axis. A 4000x3000
            // stored image received as 1000x750 gives max(4, 4) = 4. When the source is larger
            // than the stored image the ratio is 0, which BitmapFactory treats like 1.
            int samplingRate = Math.max(rawWidth / sourceBitmap.getWidth(), rawHeight / sourceBitmap.getHeight());
            option.inSampleSize = samplingRate;
            option.outWidth = sourceBitmap.getWidth();
            option.outHeight = sourceBitmap.getHeight();
            option.inJustDecodeBounds = false;
            bis = new BufferedInputStream(MicroContext.getApplication().getContentResolver().openInputStream(mUri));
            bitmap = BitmapFactory.decodeStream(bis, null, option);
            bis.close();
            if (bitmap == null) {
                Bitmaps.copyBitmap(bitmapRef.get(), sourceBitmap);
                return CloseableReference.<Bitmap>clone(bitmapRef);
            }
            Matrix matrix = new Matrix();
            // A 90-degree turn of a 1000x750 decode makes a 750x1000 bitmap. The output reference
            // is then closed and replaced by one wrapping the rotated bitmap, so the returned
            // clone owns the rotated image while finally closes only the local handle.
            matrix.setRotate(orientation);
            Bitmap rotate = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            CloseableReference.closeSafely(bitmapRef);
            bitmapRef = bitmapFactory.wrap(rotate);
            bitmap.recycle();
            bitmap.recycle();
            return CloseableReference.<Bitmap>clone(bitmapRef);
        }catch (Exception ignore) {
            Bitmaps.copyBitmap(bitmapRef.get(), sourceBitmap);
            return CloseableReference.<Bitmap>clone(bitmapRef);
        } finally {
            CloseableReference.closeSafely(bitmapRef);
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception ignore) {
                }
            }
        }
    }
}
