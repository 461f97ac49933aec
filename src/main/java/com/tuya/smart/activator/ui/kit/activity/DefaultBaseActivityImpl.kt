/*
 * Fixes the startup order for activator screens: onCreate runs initBeforeLayout, then inflates
 * getLayoutId, then calls initPresenter, initToolbar, initTitle, initData, initView and initEvent
 * in that order. Subclasses supply only the layout and override the hooks they need, and the hooks
 * declared here default to doing nothing.
 */
package com.tuya.smart.activator.ui.kit.activity

import android.os.Bundle
import androidx.annotation.LayoutRes
import com.tuyasmart.stencil.base.activity.BaseActivity

/**
 * Describe: 默认的Activity配置类
 */
abstract class DefaultBaseActivityImpl : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initBeforeLayout()
        setContentView(getLayoutId())
        initPresenter()
        initToolbar()
        initTitle()
        initData()
        initView()
        initEvent()
    }

    @LayoutRes
    abstract fun getLayoutId(): Int

    protected open fun initPresenter() {}

    protected open fun initBeforeLayout() {}

    /**
     * 初始化标题
     */
    protected open fun initTitle() {}

    /**
     * 初始化数据
     */
    protected open fun initData() {}

    /**
     * 初始化视图
     */
    protected open fun initView() {}

    /**
     * 初始化事件监听器
     */
    protected open fun initEvent() {}

    /**
     * The page name is the runtime subclass's simple name, so each subclass reports its own name.
     */
    override fun getPageName(): String {
        return javaClass.simpleName
    }

}
