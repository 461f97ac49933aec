/*
 * Supplies Glide-backed image loading to the crop screen. The String form loads straight into a
 * view. The Uri form decodes a bitmap bounded by maxWidth and maxHeight and hands it to the
 * callback, and a failed load passes null instead of leaving the callback unanswered.
 */
package pictureselect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.elvinia.mahu.client.start.AppMain;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.yalantis.ucrop.UCropImageEngine;

/**
 * @description: PictureSelector 加载图片引擎
 */
class CropImageEngine implements UCropImageEngine {

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Loads through the application context rather than the passed context.
     */
    @Override
    public void loadImage(Context context, Uri url, int maxWidth, int maxHeight, OnCallbackListener<Bitmap> call) {
        // override(maxWidth, maxHeight) bounds the decoded size, so the crop screen receives a
        // bitmap no larger than it asked for.
        Glide.with(AppMain.getInstance()).asBitmap().override(maxWidth, maxHeight).load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                if (call != null) {
                    call.onCall(bitmap);
                }
            }

            // A cleared load is ignored, so in that case the callback receives nothing at all.
            @Override
            public void onLoadCleared(Drawable placeholder) {

            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (call != null) {
                    call.onCall(null);
                }
            }

        });
    }

}
