/*
 * Binds four menu view ids to enum constants that read and write a "shown" boolean in preferences
 * under a key supplied by the caller. Helper picks a constant by the target view's id.
 */
package com.tuya.smart.homepage.mask

import com.tuya.smart.android.base.utils.PreferencesUtil
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.home.api.R

/**
 * @desc 配合IGuideShown在每个Enum type声明一次就可以达到类似Kotlin的Extension Effect的效果
 */

enum class GuideShownProviderAndSaver(private val viewId: Int) :IGuideShownProvider, IGuideShownSaver{
    IPCGuideShownProviderAndSaverCompat(R.id.iv_menu_ipc),
    SceneGuideShownProviderAndSaverCompat(R.id.iv_menu_second),
    SecurityGuideShownProviderAndSaver(R.id.iv_menu_security),
    EnergyManagementShownProviderAndSaverCompat(R.id.iv_menu_energy);

    companion object {
        private val TAG = GuideShownProviderAndSaver::class.java.simpleName

        /**
         * The search is linear and returns the first matching constant. When no constant matches
         * it returns null, and Helper then treats the view as not shown and saves nothing.
         */
        fun getById(viewId: Int): GuideShownProviderAndSaver? {
            values()?.forEach {
                if(it.viewId == viewId)
                    return it
            }
            return null
        }
    }

    /**
     * Every constant behaves the same, because the key alone decides which value is read.
     */
    override fun provide(key: String): Boolean {
        return PreferencesUtil.getBoolean(key).apply {
            L.d(TAG, "provider with key:$key, hasShown -> $this")
        }
    }

    override fun save(key: String, hasShown: Boolean) {
        // The labelled expression makes the log tag this constant's name.
        L.d(TAG@this.name, "save with key:$key, hasShown: $hasShown")
        PreferencesUtil.set(key, hasShown)
    }

}
