package com.tuya.smart.activator.ui.body.ui.fragment

import android.content.Intent
import com.tuya.smart.android.mvp.presenter.BasePresenter

/**
 * A page of WifiChooseActivity; the screen hands on its new intents and restarts.
 */
abstract class BaseWifiChooseFragment : HBaseFragment<BasePresenter>() {

    open fun onNewIntent(intent: Intent) {
    }

    open fun onRestart() {
    }
}
