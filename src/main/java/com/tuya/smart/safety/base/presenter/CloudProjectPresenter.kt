/*
 * Drives a screen that lists the user's cloud projects and lets the user unbind one.
 * getCloudProjectList asks the model for projects. The listener then turns up to two of them into
 * MenuBeans behind a spacer row and pushes them to the view, or finishes the screen when none come
 * back. Tapping a project row opens a confirm dialog, and confirming calls unBindCloudProject. On
 * success a handler message reloads the list, so the screen closes once no projects remain.
 */
package com.tuya.smart.safety.base.presenter

import android.app.Activity
import android.os.Message
import android.text.Html
import com.tuya.smart.android.mvp.presenter.BasePresenter
import com.tuya.smart.android.network.Business.ResultListener
import com.tuya.smart.android.network.http.BusinessResponse
import com.tuya.smart.api.MicroContext
import com.tuya.smart.personal.R
import com.tuya.smart.personal.base.bean.CloudProjectBean
import com.tuya.smart.safety.base.controller.ICloudProjectView
import com.tuya.smart.safety.base.model.CloudProjectModel
import com.tuya.smart.safety.base.model.ICloudProjectModel
import com.tuya.smart.uispecs.component.ProgressUtils
import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener
import com.tuya.smart.uispecs.component.dialog.FamilyDialog
import com.tuya.smart.uispecs.component.dialog.FooterConfirmAndCancelManager
import com.tuya.smart.uispecs.component.dialog.TitleAndTipManager
import com.tuyasmart.stencil.bean.MenuBean
import com.tuyasmart.stencil.utils.MessageBuilder

class CloudProjectPresenter(activity: Activity, iCloudProjectView: ICloudProjectView) : BasePresenter() {

    var mActivity: Activity = activity
    var mView: ICloudProjectView? = iCloudProjectView
    /**
     * The model receives the mHandler inherited from BasePresenter as its SafeHandler.
     */
    var model: ICloudProjectModel = CloudProjectModel(mActivity, mHandler)
    /**
     * This is true when the last fetch returned two or more projects, and only then does the
     * unbind callback show its success toast. With a single project, the reload after unbinding
     * usually finds none and finishes the activity.
     */
    var isShowView: Boolean = false

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            // An unbind succeeded, so the list is fetched again to drop the removed project, or to
            // finish the screen if none are left.
            MSG_UNBIND_CLOUD_PROJECT_SUCCESS -> {
                getCloudProjectList()
                mHandler.postDelayed(Runnable { }, 2000)
            }

            MSG_UNBIND_CLOUD_PROJECT_ERROR -> {
            }
        }
        // Both unbind codes also fall through to the base handler.
        return super.handleMessage(msg)
    }

    val MSG_UNBIND_CLOUD_PROJECT_SUCCESS: Int = 130

    val MSG_UNBIND_CLOUD_PROJECT_ERROR: Int = 131

    private fun getEmptyBean(): MenuBean {
        val menuBean = MenuBean()
        menuBean.titleSize = 16
        // The empty tag makes onItemClick ignore this spacer row.
        menuBean.tag = CloudProjectModel.MENU_TAG_TYPE_EMPTY
        return menuBean
    }

    fun onItemClick(activity: Activity, bean: MenuBean) {
        when (bean.tag) {
            CloudProjectModel.MENU_TAG_TYPE_CLOUD_PROJECT -> {
                //Unbind Cloud Project
                showDialogToSureUnbind(bean)
            }

            else -> {
            }

        }
    }

    fun getCloudProjectList() {
        model.getCloudProjectList(listener)
    }

    fun changeToMenuBean(cloudBeanList: List<CloudProjectBean>): List<MenuBean> {
        var bean: MenuBean
        var beanList = ArrayList<MenuBean>()
        val size = cloudBeanList.size
        for (i in 0 until size) {
            // Only the first two projects become rows. For example, five projects give three
            // beans: the spacer, then projects 0 and 1. One project gives the spacer and project
            // 0.
            if (i >= 2) break
            bean = MenuBean()
            if (i == 0) {
                //Add a layer of header to separate normal row
                beanList.add(getEmptyBean())
            }
            bean.title = cloudBeanList[i].name
            // The cappId is carried in uri so that the confirm handler can pass it to
            // unBindCloudProject.
            bean.uri = cloudBeanList[i].cappId
            bean.tag = CloudProjectModel.MENU_TAG_TYPE_CLOUD_PROJECT
            bean.subTitle = Html.fromHtml(
                MicroContext.getApplication().getString(R.string.ty_account_bind)
            )
            beanList.add(bean)
        }
        return beanList
    }

    var listener: ResultListener<ArrayList<CloudProjectBean>> =
        object : ResultListener<ArrayList<CloudProjectBean>> {
            override fun onSuccess(
                bizResponse: BusinessResponse?,
                bizResult: ArrayList<CloudProjectBean>?,
                apiName: String?
            ) {
                // A null or empty result means there is nothing to show, so the view is told to
                // finish and refresh rather than show an empty list.
                if (bizResult.isNullOrEmpty()) {
                    mView?.finishActivityToRefresh()
                } else {
                    mView?.updateList(changeToMenuBean(bizResult))
                    // This counts all returned projects, not only the two that are displayed.
                    isShowView = bizResult.size >= 2

                }
            }

            override fun onFailure(
                bizResponse: BusinessResponse?,
                bizResult: ArrayList<CloudProjectBean>?,
                apiName: String?
            ) {
            }

        }

    private var callback: ResultListener<Boolean> = object : ResultListener<Boolean> {
        override fun onSuccess(bizResponse: BusinessResponse?, bizResult: Boolean?, apiName: String?) {
            // The toast waits 500 ms on mHandler, so the success message sent just below, which
            // starts the reload, is handled first.
            if (isShowView) mHandler.postDelayed(object : Runnable {
                override fun run() {
                    ProgressUtils.showSuccView(mActivity, mActivity.getString(R.string.ty_unbind_success))
                }

            }, 500)
            mHandler.sendMessage(MessageBuilder.buildSuccessMessage(MSG_UNBIND_CLOUD_PROJECT_SUCCESS))
        }

        override fun onFailure(bizResponse: BusinessResponse?, bizResult: Boolean?, apiName: String?) {
            // The error code and message are wrapped into a handler message, and handleMessage
            // adds nothing for this code beyond the base handler.
            val message = MessageBuilder.buildErrorMessage(
                MSG_UNBIND_CLOUD_PROJECT_ERROR, bizResponse?.errorCode, bizResponse?.errorMsg
            )
            mHandler.sendMessage(message)
        }
    }

    private fun showDialogToSureUnbind(bean: MenuBean) {
        val titleAndTipManager = TitleAndTipManager(
            mActivity, mActivity.getString(R.string.ty_unbind_alert_title),
            mActivity.getString(R.string.ty_unbind_alert_message), true
        )
        val footerConfirmAndCancelManager = FooterConfirmAndCancelManager(
            mActivity, mActivity.getString(R.string.ty_cancel),
            mActivity.getString(R.string.ty_unbind_confirm),
            object : BooleanConfirmAndCancelListener {
                override fun onCancel(o: Any): Boolean {
                    return true
                }

                override fun onConfirm(o: Any): Boolean {
                    // Unbinding starts only here, using the cappId that changeToMenuBean stored in
                    // uri.
                    unBindCloudProject(bean.uri)
                    return true
                }

            })
        footerConfirmAndCancelManager.confirmBold = false
        footerConfirmAndCancelManager.cancelBold = true

        FamilyDialog.Builder.create()
            .TitleBuild(titleAndTipManager)
            .FooterBuild(footerConfirmAndCancelManager)
            .CancelBuild(false)
            .build().show(mActivity)
    }


    fun unBindCloudProject(cappid: String) {
        model.sendUnbind(callback, cappid)
    }


}
