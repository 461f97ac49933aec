/*
 * Shows the failure screen for a BLE-WiFi or AP pairing attempt by placing one of two fragments
 * into fl_container. Callers start it through actionStart, which stores the page type and error
 * code as intent extras. HBaseActivity.onCreate hands those extras to initBundle, then calls
 * initData, which picks the fragment. NOT_FOUND_ROUTER gets the router-not-found fragment, and any
 * other or missing type gets the general one, each built from the error code. The screen uses an
 * immersive system bar coloured TyTheme.b6.
 */
package com.tuya.smart.activator.ui.body.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.tuya.smart.activator.ui.body.R
import com.tuya.smart.activator.ui.body.ui.data.enum_.BleWifiOrAPErrorCode
import com.tuya.smart.activator.ui.body.ui.fragment.ConfigFailureWithNotFoundRouterFragment
import com.tuya.smart.activator.ui.body.ui.fragment.ConfigFailureWithOtherFragment
import com.tuya.smart.activator.ui.body.ui.fragment.HBaseFragment
import com.tuya.smart.activator.ui.body.util.ActivityFactory
import com.tuya.smart.android.mvp.presenter.BasePresenter
import com.tuya.smart.theme.TyTheme

class BleWifiOrAPConfigFailureActivity : HBaseActivity<BasePresenter>() {

    enum class BleWifiErrorPagerType {
        NOT_FOUND_ROUTER, OTHER
    }

    private var pageType: BleWifiErrorPagerType? = null
    private var errorCode: BleWifiOrAPErrorCode? = null

    override fun getLayoutResId(): Int {
        return R.layout.activator_activity_bluetooth_failure
    }

    override fun initBundle(bundle: Bundle?) {
        super.initBundle(bundle)
        bundle?.run {
            // Whenever extras exist, both keys must be present, because the casts are to non-null
            // types and a missing value makes them throw.
            pageType = getSerializable(PAGE_TYPE) as BleWifiErrorPagerType
            errorCode = getSerializable(ERROR_CODE) as BleWifiOrAPErrorCode
        }
    }

    override fun initData() {
        super.initData()
        // If no extras were passed, pageType stays null and the general failure fragment is shown
        // with a null error code.
        val fragment = if (pageType == BleWifiErrorPagerType.NOT_FOUND_ROUTER) {
            ConfigFailureWithNotFoundRouterFragment.getFragment(errorCode)
        } else {
            ConfigFailureWithOtherFragment.getFragment(errorCode)
        }
        switchFragment(fragment)
    }

    private fun <T : BasePresenter> switchFragment(fragment: HBaseFragment<T>) {
        // replace swaps out whatever fragment is already in the container rather than stacking a
        // new one on top.
        supportFragmentManager.beginTransaction().replace(
            R.id.fl_container,
            fragment
        ).commit()
    }

    companion object : ActivityFactory() {

        const val PAGE_TYPE = "page_type"
        const val ERROR_CODE = "error_code"

        fun actionStart(
            context: Context?,
            pageType: BleWifiErrorPagerType,
            errorCode: BleWifiOrAPErrorCode
        ) {
            // A null context makes this a no-op, since nothing is started.
            context?.startActivity(
                getIntent(context)
                    .putExtra(PAGE_TYPE, pageType)
                    .putExtra(ERROR_CODE, errorCode)
            )
        }

        override fun getIntent(context: Context): Intent =
            Intent(context, BleWifiOrAPConfigFailureActivity::class.java)
    }

    /**
     * Returning true makes HBaseActivity.initSystemBarColor colour the bar with systemBarColor
     * instead of the default handling.
     */
    override fun needImmerseSystemBar(): Boolean {
        return true
    }

    override fun systemBarColor(): Int {
        return TyTheme.b6
    }
}
