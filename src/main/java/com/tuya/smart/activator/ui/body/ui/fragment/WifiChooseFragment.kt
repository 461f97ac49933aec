/*
 * Shows the SSID the phone is on. It refreshes the SSID whenever the screen reports a granted
 * permission, a Wi-Fi connection, a new intent or a restart, and the screen also toggles the
 * no-permission tip.
 */
package com.tuya.smart.activator.ui.body.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.tuya.smart.activator.ui.body.R
import com.tuya.smart.activator.ui.body.ui.contract.PermissionGrantListener
import com.tuya.smart.activator.ui.kit.utils.wifiutil.Wifi

/**
 * Shows the Wi-Fi network the phone is on, and a tip while the location permission that reading
 * it needs is missing.
 */
class WifiChooseFragment : BaseWifiChooseFragment(), PermissionGrantListener {

    override fun getLayoutResId(): Int = R.layout.activator_fragment_wifi_choose

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showCurrentSsid()
    }

    override fun onPermissionGrant() = showCurrentSsid()

    override fun onWifiConnect() = showCurrentSsid()

    override fun onNoPermissionTip(isShow: Boolean) {
        // view is null before onCreateView and after the view is destroyed; the ?. chain then
        // skips the update.
        view?.findViewById<View>(R.id.tv_no_permission_tip)?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    override fun onNewIntent(intent: Intent) = showCurrentSsid()

    override fun onRestart() = showCurrentSsid()

    private fun showCurrentSsid() {
        // Shows empty text when there is no network or its name cannot be read, because
        // getCurrentSsid returns empty then.
        view?.findViewById<TextView>(R.id.tv_wifi_ssid)?.text = Wifi.getCurrentSsid()
    }
}
