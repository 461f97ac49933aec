/*
 * Runs the activation of one Bluetooth device for the progress fragment. It reports the outcome as
 * a ConfigProcessEventModel posted on the SDK event bus, which SearchBleWifiConfigPresenter
 * matches by UUID. startConfig chooses the Wi-Fi path or the Cat1 path through SearchConfigModel
 * and passes itself as the listener. Success and limit callbacks show the success view and post
 * their result 2.5 s later on mHandler, while errors post at once. Stopping stops the model and
 * finishes the activity, behind a confirm dialog.
 */
package com.tuya.smart.activator.auto.ui.searchv2.blewifi

import android.app.Activity

import androidx.fragment.app.Fragment

import com.tuya.smart.activator.auto.ui.R
import com.tuya.smart.activator.auto.ui.searchv2.SearchConfigModel
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveErrorBean
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveLimitBean
import com.tuya.smart.activator.core.api.listener.ITyDeviceActiveListener
import com.tuya.smart.activator.ui.kit.bean.DeviceScanConfigBean
import com.tuya.smart.activator.ui.kit.contract.IBindDeviceView
import com.tuya.smart.activator.ui.kit.eventbus.event.ConfigProcessEventModel
import com.tuya.smart.activator.ui.kit.presenter.BindDevicePresenter
import com.tuya.smart.sdk.TuyaSdk
import com.tuya.smart.sdk.bean.DeviceBean
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils

class SearchBleWifiConfigProgressPresenter(
        activity: Activity,
        fragment: Fragment, deviceView: IBindDeviceView,
        private val mDeviceUUID: String,// 需要配网的蓝牙设备唯一标识
        private val scanConfigBean: DeviceScanConfigBean?,
        private val mIsNeedWifi: Boolean = true) : BindDevicePresenter(fragment.activity, fragment, deviceView), ITyDeviceActiveListener {

    /**
     * The model shares the inherited mHandler, which is also used for the delayed result posts.
     */
    private val mModel: SearchConfigModel = SearchConfigModel(activity, mHandler, scanConfigBean)

    /**
     * 开始配网
     */
    override fun startConfig() {
        super.startConfig()
        mView.showDeviceFindTip(mDeviceUUID)
        if (mIsNeedWifi) {
            // mSsid, mPassword and mToken are inherited from BindDevicePresenter and are not set
            // in this class.
            mModel.startBleWifiConfig(mDeviceUUID, mSsid, mPassword, mToken, this)
        } else {
            mModel.startBleCat1Config(mDeviceUUID, this)
        }
    }

    /**
     * 停止配网
     */
    override fun stopConfig() {
        mModel.stopBleWifiConfig()
        // The model is stopped before the activity is finished.
        mActivity.finish()
    }

    /**
     * Left empty; results are reported only from the onActive callbacks below.
     */
    override fun onBind(devId: String) {
    }

    /**
     * Attaches scanConfigBean and the device bean so the receiver can call updateWifiInfo. code
     * and msg default to "" and error defaults to null.
     */
    private fun sendConfigResult(deviceBean: DeviceBean?, devId: String?, uuid: String?, name: String?, status: ConfigProcessEventModel.CONFIG_STATUS, code: String? = "", msg: String? = "", error: TyDeviceActiveLimitBean? = null) {
        val model = ConfigProcessEventModel(devId, uuid, name, status, code, msg, error)
        model.scanConfigBean = scanConfigBean
        model.deviceBean = deviceBean
        TuyaSdk.getEventBus().post(model)
    }

    override fun confirmStopConfig() {
        // A confirm sets mCancelConfigDialog, so later calls show no dialog. A cancel leaves it
        // false, so the dialog can show again.
        if (!mCancelConfigDialog) {
            val title = mActivity.getString(R.string.ty_simple_confirm_title)
            val content = mActivity.getString(R.string.ty_add_stop)
            FamilyDialogUtils.showConfirmAndCancelDialog(mActivity, title, content, mActivity.getString(R.string.ty_confirm), mActivity.getString(R.string.cancel), object : FamilyDialogUtils.ConfirmAndCancelListener {
                override fun onConfirmClick() {
                    mCancelConfigDialog = true
                    stopConfig()
                }

                override fun onCancelClick() {

                }
            })
        }
    }

    override fun onActiveSuccess(deviceBean: DeviceBean) {
        // 显示成功界面，延迟后发送配网成功结果
        mView.showBindDeviceSuccessTip()
        mView.showSuccessView()
        // The 2500 ms delay leaves the success view on screen before the result event is posted.
        mHandler.postDelayed({
            sendConfigResult(deviceBean, deviceBean.devId, mDeviceUUID, deviceBean.name, ConfigProcessEventModel.CONFIG_STATUS.SUCCESS)
        }, 2500L)
    }

    /**
     * Posts FAIL at once with a null device bean and empty devId and name, keeping the error code
     * and message.
     */
    override fun onActiveError(errorBean: TyDeviceActiveErrorBean) {
        //配网失败
        sendConfigResult(null, "", mDeviceUUID, "", ConfigProcessEventModel.CONFIG_STATUS.FAIL, errorBean.errCode, errorBean.errMsg)

    }

    /**
     * The UI looks like success, but the status posted is FAIL. The limit bean's id and name serve
     * as devId and name, and the whole bean is passed as error.
     */
    override fun onActiveLimited(limitBean: TyDeviceActiveLimitBean) {
        // 显示成功界面，延迟后以失败状态发送受限结果
        mView.showBindDeviceSuccessTip()
        mView.showSuccessView()
        mHandler.postDelayed({
            sendConfigResult(null, limitBean.id, mDeviceUUID, limitBean.name, ConfigProcessEventModel.CONFIG_STATUS.FAIL, limitBean.errorCode, limitBean.errorMsg, limitBean)
        }, 2500L)
    }

    override fun onFind(devId: String) {
    }

    override fun onConfigFailure(errorCode: String?, error: String?) {
    }


}
