/*
 * Shows the router-not-found failure page. getFragment stores the error code in the arguments
 * before the page is shown, and onViewCreated reads it back through showFailure to fill in the
 * title and the reason.
 */
package com.tuya.smart.activator.ui.body.ui.fragment

import android.os.Bundle
import android.view.View
import com.tuya.smart.activator.ui.body.R
import com.tuya.smart.activator.ui.body.ui.data.enum_.BleWifiOrAPErrorCode
import com.tuya.smart.android.mvp.presenter.BasePresenter

/**
 * The failure page of a pairing whose device did not find the router, with the reason.
 */
class ConfigFailureWithNotFoundRouterFragment : HBaseFragment<BasePresenter>() {

    override fun getLayoutResId(): Int = R.layout.activator_fragment_config_failure

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super, once the view exists, because showFailure calls requireView and throws
        // without one.
        showFailure(R.string.activator_failure_router_not_found)
    }

    companion object {
        @JvmStatic
        fun getFragment(errorCode: BleWifiOrAPErrorCode?) = ConfigFailureWithNotFoundRouterFragment().withErrorCode(errorCode)
    }
}
