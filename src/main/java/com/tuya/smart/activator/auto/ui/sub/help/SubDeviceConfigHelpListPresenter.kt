package com.tuya.smart.activator.auto.ui.sub.help

import android.content.Context
import android.os.Message
import com.tuya.smart.activator.auto.ui.R
import com.tuya.smart.android.mvp.bean.Result
import com.tuya.smart.android.mvp.presenter.BasePresenter
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.utils.ProgressUtil

class SubDeviceConfigHelpListPresenter(
    private val mContext: Context,
    private val mView: Contract.View
) : BasePresenter(), Contract.Presenter {

    private val mModel = SubDeviceConfigHelpListModel(mContext, mHandler)

    override fun handleMessage(msg: Message): Boolean {
        msg.run {
            when (what) {
                SubDeviceConfigHelpListModel.GET_LIST_SUCCESS -> {
                    ProgressUtil.hideLoading()
                    mView.onQueryListSuccess(mModel.list)
                }
                SubDeviceConfigHelpListModel.GET_LIST_FAILED -> {
                    ProgressUtil.hideLoading()
                    // Failure messages carry a Result in obj, and its error text is what the toast
                    // shows.
                    mView.showToast((obj as Result).error)
                }
            }
        }
        // Every message is reported as handled, including codes not listed here.
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        mModel.onDestroy()
    }

    override fun queryList(id: String) {
        // The list is queried by the device's product id, not by the id passed in. No request is
        // sent, and no loading shown, when the device or its product bean is absent.
        TuyaHomeSdk.getDataInstance().getDeviceBean(id)?.run {
            if (productBean != null) {
                ProgressUtil.showLoading(mContext, R.string.loading)
                mModel.queryList(productBean.id)
            }
        }
    }
}
