/*
 * Base class for the pairing pages: each subclass names its layout, and onCreateView inflates it.
 */
package com.tuya.smart.activator.ui.body.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.tuya.smart.android.mvp.presenter.BasePresenter

/**
 * A pairing page showing its layout.
 */
abstract class HBaseFragment<T : BasePresenter> : Fragment() {

    abstract fun getLayoutResId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutResId(), container, false)
    }
}
