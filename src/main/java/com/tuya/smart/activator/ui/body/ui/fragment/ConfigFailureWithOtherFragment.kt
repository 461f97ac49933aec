package com.tuya.smart.activator.ui.body.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.tuya.smart.activator.ui.body.R
import com.tuya.smart.activator.ui.body.ui.activity.BleWifiOrAPConfigFailureActivity
import com.tuya.smart.activator.ui.body.ui.data.enum_.BleWifiOrAPErrorCode
import com.tuya.smart.android.mvp.presenter.BasePresenter

/**
 * The failure page of a pairing that failed for any reason but a router that was not found, with the reason.
 */
class ConfigFailureWithOtherFragment : HBaseFragment<BasePresenter>() {

    override fun getLayoutResId(): Int = R.layout.activator_fragment_config_failure

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showFailure(R.string.activator_failure_other)
    }

    companion object {
        @JvmStatic
        fun getFragment(errorCode: BleWifiOrAPErrorCode?) = ConfigFailureWithOtherFragment().withErrorCode(errorCode)
    }
}

/** Hands the failure's error code to a failure page. */
internal fun <T : Fragment> T.withErrorCode(errorCode: BleWifiOrAPErrorCode?): T = apply {
    arguments = Bundle().apply { putSerializable(BleWifiOrAPConfigFailureActivity.ERROR_CODE, errorCode) }
}

/** Shows a failure page's title and the reason of its error code. */
internal fun Fragment.showFailure(titleRes: Int) {
    requireView().findViewById<TextView>(R.id.tv_failure_title).setText(titleRes)
    val errorCode = arguments?.getSerializable(BleWifiOrAPConfigFailureActivity.ERROR_CODE) as? BleWifiOrAPErrorCode
    requireView().findViewById<TextView>(R.id.tv_failure_reason).text = errorCode?.desc
}
