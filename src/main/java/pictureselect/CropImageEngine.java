package pictureselect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import anet.channel.util.Utils;

import com.bumptech.glide.Glide;
import com.yalantis.ucrop.UCropImageEngine;

import j0.c;

/**
 * @description: PictureSelector 加载图片引擎
 */
class CropImageEngine implements UCropImageEngine {

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.t(context).p(url).v0(imageView);
    }

    /**
     * Loads through Utils.context rather than the passed context.
     */
    @Override
    public void loadImage(Context context, Uri url, int maxWidth, int maxHeight, OnCallbackListener<Bitmap> call) {
        Glide.t(Utils.context).j().U(maxWidth, maxHeight).y0(url).s0(new c<Bitmap>() {
            @Override
            public void b(Bitmap bitmap, k0.b_2<? super Bitmap> transition) {
                if (call != null) {
                    // A decoded bitmap goes to the callback. The error path passes null, so
                    // callers must treat null as a failed load.
                    call.onCall(bitmap);
                }
            }

            @Override
            public void e(Drawable placeholder) {

            }

            @Override
            public void h(Drawable errorDrawable) {
                if (call != null) {
                    call.onCall(null);
                }
            }

        });
    }

}
