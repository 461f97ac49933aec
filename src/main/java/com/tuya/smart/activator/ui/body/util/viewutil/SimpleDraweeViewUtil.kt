/*
 * Loads an image or animation from a path into a SimpleDraweeView through a Fresco controller that
 * autoplays animations. Once the final image arrives, the view is resized to the given width, with
 * a height that keeps the image's aspect ratio.
 */
package com.tuya.smart.activator.ui.body.util.viewutil

import android.graphics.drawable.Animatable
import android.net.Uri
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo

object SimpleDraweeViewUtil {
    fun startPlay(simpleDraweeView: SimpleDraweeView, imagePath: String?, imageWidth: Int) {
        val params = simpleDraweeView.layoutParams
        // 设置控制器
        val controller = Fresco.newDraweeControllerBuilder()
            .setControllerListener(object : BaseControllerListener<ImageInfo>() {
                // A failed load only prints the stack trace, and the view keeps its current size.
                override fun onFailure(id: String, throwable: Throwable) {
                    throwable.printStackTrace()
                }

                override fun onIntermediateImageSet(id: String, imageInfo: ImageInfo?) {
                }

                override fun onFinalImageSet(
                    id: String,
                    imageInfo: ImageInfo?,
                    anim: Animatable?
                ) {
                    // Null image info leaves the layout size unchanged.
                    if (null == imageInfo)return
                    val imageHeight = imageInfo.height
                    val imageInfoWidth = imageInfo.width
                    // 根据当前控件的宽度和宽度缩放比，设置控件的高度
                    val height = (imageWidth * imageHeight).toFloat() / imageInfoWidth
                    params.width = imageWidth
                    params.height = height.toInt()
                    simpleDraweeView.layoutParams = params
                }
        }).setUri(imagePath?.let { Uri.parse(it) })
            .setAutoPlayAnimations(true).build()
        simpleDraweeView.controller = controller
    }
}
