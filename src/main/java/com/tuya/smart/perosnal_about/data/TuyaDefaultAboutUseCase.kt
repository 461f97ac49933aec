/*
 * Serves the about screen. Menu data comes from an AboutRepositoryImpl and update checks from an
 * ApkUpdateModel, while menu clicks and the log upload action are dispatched through UrlRouter
 * using the context given at construction. Both helpers are created once in init and live as long
 * as the instance, and destroyUpdate releases the update model.
 */
package com.tuya.smart.perosnal_about.data

import android.content.Context
import android.os.Bundle
import com.tuya.smart.android.common.utils.TyCommonUtil
import com.tuya.smart.api.MicroContext
import com.tuya.smart.api.router.UrlBuilder
import com.tuya.smart.api.router.UrlRouter
import com.tuya.smart.api.service.SchemeService
import com.tuya.smart.perosnal_about.model.ApkUpdateModel
import com.tuya.smart.personalsdk.callback.IUpdateCallBack
import com.tuya.smart.personalsdk.usecase.ITuyaAboutUseCase
import com.tuya.smart.upgrade.sqlite.model.UpdateDOWrapper
import com.tuyasmart.stencil.bean.IMenuBean
import com.tuyasmart.stencil.bean.MenuBean

/**
 * About default use case
 */
class TuyaDefaultAboutUseCase(context: Context) : ITuyaAboutUseCase {
    var mContext: Context = context
    private val mApkUpdateModel: ApkUpdateModel
    var aboutRepositoryImpl: AboutRepositoryImpl

    /**
     * Creating the repository here reads configList.json to pick its data source, so construction
     * does that work up front.
     */
    init {
        mApkUpdateModel = ApkUpdateModel(mContext)
        aboutRepositoryImpl = AboutRepositoryImpl(mContext)
    }

    override fun getAboutMenuLit(
            context: Context,
            isFaq: Boolean,
            isPrivateNeed: Boolean,
            isSupportService: Boolean
    ): ArrayList<MenuBean>? {

        return (aboutRepositoryImpl
                .getAboutMenuList(isFaq, isPrivateNeed, isSupportService) as ArrayList<MenuBean>?)
    }

    override fun executeMenuBean(menu: MenuBean?) {
        val data = menu?.data
        // Dividers, null menus, and entries whose data or target is null produce no navigation.
        if (menu == null || menu.isDivider || data == null || data.target == null) {
            return
        }
        menuClickDeal(data, menu)
    }

    override fun checkUpdate(updateCallback: IUpdateCallBack) {
        // Wraps the caller's callback so that the update model's result reaches it unchanged.
        mApkUpdateModel.checkUpdate(object : ApkUpdateModel.UpdateCallback {
            override fun onResult(updateDOWrapper: UpdateDOWrapper) {
                updateCallback.onResult(updateDOWrapper)
            }
        })
    }

    override fun goToMarket(context: Context): Boolean {
        return TyCommonUtil.goToMarket(context)
    }

    override fun destroyUpdate() {
        mApkUpdateModel.onDestroy()
    }

    override fun doUploadLog() {
        val service = MicroContext.getServiceManager()
                .findServiceByInterface(SchemeService::class.java.name) as SchemeService?
        if (service != null && service.getModuleClassByTarget("upload_log_action") != null) {
            val builder = UrlBuilder(mContext, "upload_log_action")
            builder.putExtras(Bundle().also { it.putString("action", "showLogUploadDialog") })
            UrlRouter.execute(builder)
        }
    }

    private fun menuClickDeal(iMenuBean: IMenuBean, menuBean: MenuBean) {
        var intent: Bundle
        val target = iMenuBean.target
        // The tuyaSmart check comes first, so a web URL that contains tuyaSmart gets only a Title
        // and no needTaken. Targets that match neither branch are not routed.
        when {
            target.contains("tuyaSmart") -> {
                intent = Bundle()
                intent.putString("Title", menuBean.title)
            }
            target.contains("http://") || target.contains("https://") || target.contains("file://") -> {
                intent = Bundle()
                intent.putString("Title", menuBean.title)
                intent.putString("needTaken", menuBean.data.needToken)
            }
            else -> {
                return
            }
        }
        UrlRouter.execute(mContext, target, intent)
    }

}
