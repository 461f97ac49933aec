/*
 * Records and checks a once-only "shown" state for each target view. The enum constant matching
 * the view's id does the storing, under a key built from a fixed prefix and the view's tag.
 */
package com.tuya.smart.homepage.mask

import android.content.Context
import android.view.View
import com.tuya.smart.android.common.utils.L

object Helper {
    private val TAG = Helper::class.java.simpleName
    private const val SHOW_GUIDE_PREFIX = "show_guide_mask_on_view"

    /**
     * 生成一个唯一的id，基于GuideView被绑定到的View, id没有任何业务含义
     */
    private fun generateUniqueId(v: View): String{
        // For example, the tag "ipc" gives "show_guide_mask_on_view_ipc". Views with a null tag
        // all share the key ending in "_null".
        return "${SHOW_GUIDE_PREFIX}_${v.tag}"
    }

    private fun saveShown(ctx: Context, targetView: View, shown: Boolean){
        val byId = GuideShownProviderAndSaver.getById(targetView.id)
        (byId as? IGuideShownSaver)?.save(generateUniqueId(targetView), shown)

    }

    /**
     * ctx在这里没有用到
     */
    fun hasShown(ctx: Context, targetView: View): Boolean{
        val byId = GuideShownProviderAndSaver.getById(targetView.id)
        // The result is false when no constant matches the view id, and the log line runs only in
        // that case.
        return (byId as? IGuideShownProvider)?.provide(generateUniqueId(targetView)) ?: false.also {
            L.d(TAG, "${targetView.tag}'s guideView hasShown -> false")
        }
    }


    /**
     * 存储对应View的展示状态，后续由hasShown判断，只展示一次
     */
    fun showOnce(ctx: Context, targetView: View){
        saveShown(ctx, targetView,true)
    }
}
