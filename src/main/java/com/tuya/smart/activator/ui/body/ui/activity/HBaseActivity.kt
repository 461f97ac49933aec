/*
 * Base activity that fixes the setup order for this module's screens. onCreate registers the
 * activity with AppManager, then runs initWindow, sets the layout from getLayoutResId, passes the
 * intent extras to initBundle, and calls initWidget and then initData. Subclasses override these
 * hooks. onDestroy unregisters the activity and destroys the presenter. System bar colouring goes
 * through CommonUtil only when a subclass asks for an immersive bar.
 */
package com.tuya.smart.activator.ui.body.ui.activity

import android.os.Bundle

import com.tuya.smart.activator.ui.body.manager.AppManager
import com.tuya.smart.android.mvp.presenter.BasePresenter
import com.tuya.smart.theme.TyTheme
import com.tuya.smart.utils.CommonUtil
import com.tuyasmart.stencil.base.activity.BaseActivity

abstract class HBaseActivity<T : BasePresenter> : BaseActivity() {

    var mPresenter: T? = null

    abstract fun getLayoutResId():Int

    override fun getPageName(): String {
        return javaClass.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppManager.getInst().pushActivity(this)

        initWindow()
        setContentView(getLayoutResId())
        // Extras are parsed after the layout is set and before initWidget and initData, so both of
        // those already see the parsed values.
        initBundle(intent.extras)

        initWidget()

        initData()

    }

    override fun onDestroy() {
        super.onDestroy()
        AppManager.getInst().popActivity(this)
        // mPresenter is null unless providePresenter was overridden and initData ran, so it is
        // only destroyed when one was created.
        mPresenter?.onDestroy()
    }

    open fun providePresenter(): T? {
        return null
    }

    open fun initWindow(){

    }

    open fun initBundle(bundle: Bundle?){

    }

    open fun initWidget() {

        initToolbar()

    }

    /**
     * Subclasses that override initData must call super, otherwise providePresenter is never
     * consulted and mPresenter stays null.
     */
    open fun initData(){

        mPresenter = providePresenter()


    }

    open fun needImmerseSystemBar():Boolean{
        return false
    }

    open fun systemBarColor():Int{
        return defaultSystemBarColor
    }

    /**
     * This is the colour returned by systemBarColor when a subclass does not override it.
     */
    private val defaultSystemBarColor = TyTheme.b1

    override fun initSystemBarColor() {
        if (needImmerseSystemBar()){
            // The last argument tells CommonUtil whether TyTheme considers the chosen colour
            // light.
            CommonUtil.initSystemBarColor(this,systemBarColor(),true,TyTheme.isLightColor(systemBarColor()))
        }else {
            super.initSystemBarColor()
        }
    }

}
