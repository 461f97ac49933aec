package com.tuya.smart.activator.ui.body.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.tuya.smart.activator.ui.body.R
import com.tuya.smart.activator.ui.body.ui.activity.BleWifiOrAPConfigFailureActivity
import com.tuya.smart.activator.ui.body.ui.data.enum_.BleWifiOrAPErrorCode
import com.tuya.smart.android.mvp.presenter.BasePresenter

/**
 * The failure page of a pairing whose device did not find the router, with the reason.
 */
class ConfigFailureWithNotFoundRouterFragment : HBaseFragment<BasePresenter>() {

    override fun getLayoutResId(): Int = R.layout.activator_fragment_config_failure

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_failure_title).setText(R.string.activator_failure_router_not_found)
        val errorCode = arguments?.getSerializable(BleWifiOrAPConfigFailureActivity.ERROR_CODE) as? BleWifiOrAPErrorCode
        view.findViewById<TextView>(R.id.tv_failure_reason).text = errorCode?.desc
    }

    companion object {
        @JvmStatic
        fun getFragment(errorCode: BleWifiOrAPErrorCode?): ConfigFailureWithNotFoundRouterFragment =
            ConfigFailureWithNotFoundRouterFragment().apply {
                arguments = Bundle().apply { putSerializable(BleWifiOrAPConfigFailureActivity.ERROR_CODE, errorCode) }
            }
    }
}
