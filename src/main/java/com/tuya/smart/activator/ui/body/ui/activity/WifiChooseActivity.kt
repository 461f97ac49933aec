/*
 * Hosts a Wi-Fi selection fragment and keeps it told about location permission, GPS and network
 * state. The fragment class and its settings come in through the launch intent, are copied into
 * the fragment's arguments, and the fragment is placed in the container. A broadcast receiver
 * reacts to connectivity and location-provider changes, and a permission flow runs from GPS check
 * to runtime request to settings dialogs. Results reach the fragments through
 * PermissionGrantListener and BaseWifiChooseFragment callbacks. The flags hasRequestLocation,
 * hasPermission and mDialogShow are shared by these paths to avoid duplicate requests and stacked
 * dialogs.
 */
package com.tuya.smart.activator.ui.body.ui.activity

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.WindowManager
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.tuya.smart.activator.guide.api.constant.ConfigModeEnum
import com.tuya.smart.activator.ui.body.R
import com.tuya.smart.activator.ui.body.eventbus.event.ActivityCloseEvent
import com.tuya.smart.activator.ui.body.ui.contract.PermissionGrantListener
import com.tuya.smart.activator.ui.body.ui.fragment.BaseWifiChooseFragment
import com.tuya.smart.activator.ui.body.ui.fragment.WifiChooseFragment
import com.tuya.smart.activator.ui.kit.constant.ActivatorContext
import com.tuya.smart.activator.ui.kit.eventbus.model.ActivityCloseEventModel
import com.tuya.smart.activator.ui.kit.extension.res2String
import com.tuya.smart.activator.ui.kit.extension.startActivityForResultWithAnim
import com.tuya.smart.activator.ui.kit.utils.CacheUtil
import com.tuya.smart.activator.ui.kit.utils.PermissionUtil
import com.tuya.smart.activator.ui.kit.utils.wifiutil.Wifi
import com.tuya.smart.android.mvp.presenter.BasePresenter
import com.tuya.smart.sdk.TuyaSdk
import com.tuya.smart.theme.TyTheme
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils
import com.tuya.smart.utils.CommonUtil
import com.tuyasmart.stencil.h.d_2

/**
 * Also listens for close events on the event bus and finishes itself when its tag is in the
 * event's action list.
 */
class WifiChooseActivity : HBaseActivity<BasePresenter>(), ActivityCloseEvent {

    /**
     * Passed unchanged to the fragment under START_TYPE, so the fragment decides how each value
     * changes its behaviour.
     */
    enum class WifiChooseType {
        //列表配网
        LIST_DEV,

        //未发现列表搜索配网
        LIST_SEARCH,

        //自动扫描
        AUTO_SCAN,

        //蓝牙扫描
        BLUE_SCAN,

        FAILURE_FEEDBACK_NEW,

        FAILURE_FEEDBACK_OLD
    }

    /**
     * Only RETRY and BT_RETRY change ActivatorContext.isWifiRetry in actionRestart; the other
     * values leave it as it was.
     */
    enum class RestartWifiChooseType {
        RETRY,
        SWITCH,

        /**
         * 密码错误
         */
        PASSWORD_ERROR,
        H5_RETRY,
        BT_RETRY
    }

    /**
     * 跳转该页面需要加载的子Fragment
     */
    private var clazz: Class<*>? = null

    /**
     * Filled from the launch bundle and forwarded to the fragment; actionStart defaults it to an
     * empty string.
     */
    private var uuid: String? = null

    private var isSupport5g = false

    /**
     * Stays null if the bundle lacks the key or holds another type, because the cast is a safe
     * cast.
     */
    private var startType: WifiChooseType? = null
    private var configMode: ConfigModeEnum? = null

    private val mLocationPermission = Manifest.permission.ACCESS_FINE_LOCATION
    /**
     * Set just before a runtime permission request so a second check does not request again;
     * cleared when the permission result or a settings-page result comes back.
     */
    private var hasRequestLocation = false
    /**
     * Last known permission state, set by checkLocationPermission, the permission result and
     * updateNoPermissionTip, and read when connectivity changes to decide whether to show the tip.
     */
    private var hasPermission = false
    /**
     * Guards both location dialogs so only one is shown at a time; each dialog button resets it.
     */
    private var mDialogShow = false
    private val mLocationReceiver = MyReceiver()

    override fun getLayoutResId(): Int {
        return R.layout.activator_wifi_activity_wifi
    }

    /**
     * Reads the same keys that actionStart and actionRestart write, so the literal extra names
     * there must match the companion constants.
     */
    override fun initBundle(bundle: Bundle?) {
        super.initBundle(bundle)
        bundle?.let {
            clazz = it.getSerializable(FRAGMENT_CLASS) as? Class<*>
            uuid = it.getString(UUID)
            isSupport5g = it.getBoolean(IS_SUPPORT_5G, false)
            startType = it.getSerializable(START_TYPE) as? WifiChooseType
            configMode = it.getSerializable(CONFIG_MODE) as? ConfigModeEnum
        }
    }

    override fun initData() {
        super.initData()

        // The class comes from the intent, so it must have a public no-argument constructor and be
        // a Fragment.
        val fragment = clazz?.newInstance() as Fragment
        val bundle = Bundle().apply {
            putString(UUID, uuid)
            putBoolean(IS_SUPPORT_5G, isSupport5g)
            putSerializable(START_TYPE, startType)
            putSerializable(CONFIG_MODE, configMode)
        }
        fragment.arguments = bundle
        supportFragmentManager.beginTransaction().replace(R.id.fl_container, fragment).commit()

        // With no current SSID the permission and GPS flow is started, since the SSID can't be
        // read without location access.
        if (TextUtils.equals(Wifi.getCurrentSsid(), "")) {
            if (!mDialogShow) {
                checkPermission()
            }
            mDialogShow = false
        }

        // Falls back to EZ mode for tracking when the intent carries no mode or a value of another
        // type.
        val routeExtra = intent.getSerializableExtra(CONFIG_MODE) as? ConfigModeEnum
            ?: ConfigModeEnum.EZ
        ActivatorContext.trackData(routeExtra)
    }


    override fun initToolbar() {
        CommonUtil.initSystemBarColor(
            this,
            TyTheme.b1,
            true,
            TyTheme.isLightColor(TyTheme.b1)
        )

        // The cancel text acts like the back key.
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * The event bus registration and the receiver registered here are both released in onDestroy.
     */
    override fun initWidget() {
        super.initWidget()
        TuyaSdk.getEventBus().register(this)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        registerBroadcastReceiver()
    }

    /**
     * Returns from the app-details or permission screens clear the request flag so the next check
     * may request again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        //回来后根据权限进行操作
        if (requestCode == REQUEST_OPEN_APP_DETAIL || requestCode == REQUEST_PERMISSION_LOCATION) {
            hasRequestLocation = false
            // For those two codes, a null data intent returns here without calling super.
            data?: return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Resets the retry flag that actionStart and actionRestart set.
     */
    override fun onDestroy() {
        super.onDestroy()
        unRegisterBroadcastReceiver()
        TuyaSdk.getEventBus().unregister(this)
        ActivatorContext.isWifiRetry = false
    }

    /**
     * Finishes only when the close event names this screen's tag.
     */
    override fun onEvent(event: ActivityCloseEventModel?) {
        if (event != null && event.actionList != null && event.actionList.contains("activity_wifi_choose")) {
            finish()
        }
    }

    /**
     * Forwards the new intent, such as one from actionRestart, to each BaseWifiChooseFragment in
     * the manager.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        supportFragmentManager.fragments.filterIsInstance<BaseWifiChooseFragment>().forEach { it.onNewIntent(intent) }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == REQUEST_PERMISSION_LOCATION) {
            hasRequestLocation = false
            // An empty result array counts as denied, so the else branch handles it.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onPermissionGrant()
                hasPermission = true
            } else {
                //用户处于未授权
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, mLocationPermission)) {
                    //用户未点击不再容许选项
                    updateNoPermissionTip(true)
                } else {
                    // With no rationale to show, the user has chosen not to be asked again, so
                    // only the app settings page can grant it.
                    showReopenLocationInfoDialog()
                }
            }
        }
    }

    /**
     * Lets fragments refresh, for example after the user comes back from a settings page.
     */
    override fun onRestart() {
        super.onRestart()
        supportFragmentManager.fragments.filterIsInstance<BaseWifiChooseFragment>().forEach { fragment ->
            fragment.onRestart()
        }
    }


    /**
     * Keys shared by the launch intent, initBundle and the fragment arguments.
     */
    companion object {
        const val FRAGMENT_CLASS = "class"
        const val START_TYPE = "type"
        const val RESTART_TYPE = "restart_type"
        const val UUID = "uuid"
        const val IS_SUPPORT_5G = "is_support_5g"
        const val CONFIG_MODE = "config_mode"

        /**
         * Request codes for the settings pages and the runtime request; onActivityResult handles
         * only the last two.
         */
        const val REQUEST_OPEN_GPS = 0x1001
        const val REQUEST_OPEN_APP_DETAIL = 0x1002
        const val REQUEST_PERMISSION_LOCATION = 0x1003

        /**
         * JvmOverloads gives Java callers overloads for each trailing default.
         */
        @JvmOverloads
        fun actionStart(
            context: Context?,
            type: WifiChooseType = WifiChooseType.LIST_DEV,
            uuid: String = "",
            isSupport5G: Boolean = false,
            requestCode: Int = -1,
            direction: Int = 0,
            mode: ConfigModeEnum? = null
        ) {
            // A null context returns without launching anything.
            if (context == null) return
            val intent = Intent(context, WifiChooseActivity::class.java).apply {

                // Always loads WifiChooseFragment, whatever the caller wants.
                putExtra("class", WifiChooseFragment::class.java)
                putExtra("type", type)
                putExtra("uuid", uuid)
                putExtra("is_support_5g", isSupport5G)
                putExtra("config_mode", mode)

            }
            // The cast needs the context to be an Activity; any other context throws
            // ClassCastException.
            d_2.e(context as Activity, intent, requestCode, direction, false)
            // A fresh start is never a retry.
            ActivatorContext.isWifiRetry = false
        }

        /**
         * Starts with plain startActivity, so no result comes back to the caller.
         */
        fun actionRestart(
            context: Context?,
            type: RestartWifiChooseType = RestartWifiChooseType.RETRY,
            mode: ConfigModeEnum? = null
        ) {
            if (context == null) return
            val intent = Intent(context, WifiChooseActivity::class.java).apply {
                putExtra("restart_type", type)
                putExtra("class", WifiChooseFragment::class.java)
                putExtra("config_mode", mode)
            }
            context.startActivity(intent)
            // RETRY marks a retry for the shared context; BT_RETRY clears the mark.
            when (type) {
                RestartWifiChooseType.RETRY -> ActivatorContext.isWifiRetry = true
                RestartWifiChooseType.BT_RETRY -> ActivatorContext.isWifiRetry = false
                else -> {

                }
            }
        }
    }

    /**
     * Registered for both actions in registerBroadcastReceiver; an intent without an action is
     * ignored.
     */
    inner class MyReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent?.action == null) return
            if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
                //network
                checkWifiNetworkStatus()
            } else if (LocationManager.PROVIDERS_CHANGED_ACTION == intent.action) {
                //GPS
                onGpsStatusChanged()
            }
        }
    }

    /**
     * Empty listener so dialogs override only the buttons they need.
     */
    open class DefaultConfirmAndCancelListener : FamilyDialogUtils.ConfirmAndCancelListener {
        override fun onConfirmClick() {
        }
        override fun onCancelClick() {
        }
    }

    /**
     * Entry point of the permission flow: GPS off leads to the location-settings dialog, GPS on
     * leads to the runtime permission check.
     */
    fun checkPermission() {
        if (!PermissionUtil.checkSystemGPSLocation(this)) {
            //未开系统的gps
            showOpenLocationInfoDialog()
        } else {
            //已开gps
            checkLocationPermission()
        }
    }

    /**
     * Does nothing while Wi-Fi is off. When it is on, fragments get the tip state, a connect
     * callback and, if location is already granted, the grant callback.
     */
    private fun checkWifiNetworkStatus() {
        if (Wifi.isEnabled()) {
            updateNoPermissionTip(!hasPermission)
            onWifiConnected()
            if (ContextCompat.checkSelfPermission(this, mLocationPermission) == PackageManager.PERMISSION_GRANTED) {
                onPermissionGrant()
            }
        }
    }

    /**
     * Turning GPS off shows the tip; turning it on rechecks the permission, which may trigger a
     * request.
     */
    private fun onGpsStatusChanged() {
        if (!PermissionUtil.checkSystemGPSLocation(this)) {
            //未开系统的gps
            updateNoPermissionTip(true)
        } else {
            checkLocationPermission()
        }
    }

    /**
     * CONNECTIVITY_ACTION is a sticky broadcast, so registration can deliver the current state at
     * once.
     */
    private fun registerBroadcastReceiver() {
        val filter = IntentFilter().apply {
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            addAction(LocationManager.PROVIDERS_CHANGED_ACTION)
        }
        registerReceiver(mLocationReceiver, filter)
    }

    /**
     * If granted, notifies the fragments; if not, requests at most once until a result clears
     * hasRequestLocation.
     */
    private fun checkLocationPermission() {
        //位置信息权限开启
        if (ContextCompat.checkSelfPermission(
                this,
                mLocationPermission
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            if (!hasRequestLocation) {
                hasRequestLocation = true
                ActivityCompat.requestPermissions(this, arrayOf(mLocationPermission), REQUEST_PERMISSION_LOCATION)
            }
            // Marked false even when no new request is sent because one is already pending.
            hasPermission = false
        } else {
            onPermissionGrant()
            hasPermission = true
        }
    }

    /**
     * Any fragment implementing PermissionGrantListener is notified; fragments that don't
     * implement it are skipped.
     */
    private fun onPermissionGrant() {
        //权限通过
        supportFragmentManager.fragments.filterIsInstance<PermissionGrantListener>().forEach {
            it.onPermissionGrant()
        }
    }

    /**
     * Called on every connectivity change while Wi-Fi is enabled, not only on a new connection.
     */
    private fun onWifiConnected() {
        //权限通过并且wifi链接
        supportFragmentManager.fragments.filterIsInstance<PermissionGrantListener>().forEach {
            it.onWifiConnect()
        }
    }

    private fun unRegisterBroadcastReceiver() {
        unregisterReceiver(mLocationReceiver)
    }

    /**
     * Shows or hides the no-permission tip in each listener fragment.
     */
    private fun updateNoPermissionTip(isShow: Boolean) {
        supportFragmentManager.fragments.filterIsInstance<PermissionGrantListener>().forEach {
            it.onNoPermissionTip(isShow)
            // Updated inside the loop, so with no listener fragments hasPermission keeps its old
            // value.
            hasPermission = !isShow
        }
    }

    /**
     * Confirm opens the system location settings with REQUEST_OPEN_GPS; cancel shows the tip
     * instead.
     */
    private fun showOpenLocationInfoDialog() {
        if (!mDialogShow) {
            mDialogShow = true
            FamilyDialogUtils.showConfirmAndCancelDialog(
                this,
                R.string.ty_simple_confirm_title.res2String(this),
                R.string.ty_notify_location_setup.res2String(this),
                R.string.setup.res2String(this),
                R.string.ty_cancel.res2String(this), object : DefaultConfirmAndCancelListener() {
                    override fun onCancelClick() {
                        updateNoPermissionTip(true)
                        mDialogShow = false
                    }

                    override fun onConfirmClick() {
                        openLocationSettingPage()
                        mDialogShow = false
                    }
                }
            )
        }
    }

    private fun showReopenLocationInfoDialog() {
        if (!mDialogShow) {
            // On versions below M, or while a rationale may still be shown, no dialog appears and
            // mDialogShow stays false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(mLocationPermission)) {
                mDialogShow = true
                FamilyDialogUtils.showConfirmAndCancelDialog(
                    this, R.string.ty_simple_confirm_title.res2String(this),
                    R.string.wifi_to_reopen_permission_location.res2String(this),
                    R.string.setup.res2String(this),
                    R.string.ty_cancel.res2String(this), object : DefaultConfirmAndCancelListener() {
                        override fun onCancelClick() {
                            updateNoPermissionTip(true)
                            mDialogShow = false
                        }

                        override fun onConfirmClick() {
                            openAppSettingPage()
                            mDialogShow = false
                        }
                    }
                )
            }
        }
    }

    /**
     * Opens this app's details screen, built from a package URI, where the user can grant location
     * by hand.
     */
    fun openAppSettingPage() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", CacheUtil.getPackageName(this), null)
        intent.setData(uri)
        startActivityForResultWithAnim(intent, REQUEST_OPEN_APP_DETAIL)
    }

    /**
     * Opens the system location settings; its result is not handled in onActivityResult.
     */
    fun openLocationSettingPage() {
        startActivityForResultWithAnim(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_OPEN_GPS)
    }
}
