/*
 * Drives a light and dark appearance settings screen. It reads the app's current UI mode from the
 * model into mode and builds the menu rows the view shows from that mode. On save, it compares
 * mode with the model's current value: if they match it closes the activity, otherwise it asks for
 * confirmation before telling the model to switch. mode is a public var, so whatever sets it
 * before saveCurrentMode decides which switch happens.
 */
package com.tuya.com.personal_setting.presenter

import android.app.Activity
import android.os.Build
import com.tuya.com.personal_setting.model.DarkColorModeModel
import com.tuya.com.personal_setting.model.IDarkColorModeModel
import com.tuya.com.personal_setting.model.IDarkColorModeView
import com.tuya.smart.android.mvp.presenter.BasePresenter
import com.tuya.smart.personal.R
import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils
import com.tuyasmart.stencil.bean.MenuBean

class DarkColorModePresenter(val mActivity: Activity, val mView: IDarkColorModeView) : BasePresenter() {
    val model: IDarkColorModeModel

    // 0: stop following the system, 1: dark, 2: light, 3: follow the system
    var mode: Int = 2

    private var switchFlag = false

    /**
     * The model has to exist before getCurrentMode runs, since that call reads from it; the value
     * read then replaces the default of 2 set just above.
     */
    init {
        model = DarkColorModeModel(mActivity, mHandler)
        mode = 2
        switchFlag = false
        mode = getCurrentMode()
    }

    private fun disableFollowSystem() {
        model.disableFollowSystem()
    }

    private fun enableDarkMode() {
        showDialogToSwitchDarkMode()
    }

    private fun enableFollowSystem() {
        showDialogToFollowSystem()
    }

    private fun enableNormalMode() {
        showDialogToNormalMode()
    }

    /**
     * Builds a light or dark check row carrying the given mode value; the test reads the field
     * this.mode, not the parameter, so while following the system (3) neither row is made.
     */
    private fun getDarkColorCheckBoxBean(title: String, mode: Int): MenuBean? {
        val menu = MenuBean()
        if (this.mode == 3) {
            return null
        } else {
            menu.tag = DarkColorModeModel.MENU_TAG_TYPE_DARK_MODE
            menu.title = title
            menu.switchMode = mode
        }
        return menu
    }

    /**
     * Example on Android 10 or later with mode 2: empty, follow-system switch, empty, light row,
     * dark row, five items in all. With mode 3 the check rows are skipped and three items remain.
     * Below Android 10 the switch and its spacer are left out. The same empty bean object fills
     * each spacer slot.
     */
    private fun getDarkColorModeList(): MutableList<MenuBean> {
        val list = mutableListOf<MenuBean>()
        val empty = getEmptyBean()
        list.add(empty)
        val darkColorSwitchBean = getDarkColorSwitchBean()
        if (darkColorSwitchBean != null) {
            list.add(darkColorSwitchBean)
            list.add(empty)
        }
        val normalCheckBox = getDarkColorCheckBoxBean(mActivity.getString(R.string.ty_light_mode), 2)
        val darkCheckBox = getDarkColorCheckBoxBean(mActivity.getString(R.string.ty_dark_mode), 1)
        // Both rows depend only on mode, so they are either both null or both present, and they
        // are added as a pair.
        if (null != normalCheckBox && null != darkCheckBox) {
            list.add(normalCheckBox)
            list.add(darkCheckBox)
        }
        return list
    }

    /**
     * The follow-system switch row only exists from Android 10 (Q) and carries the raw mode value,
     * from which the view reads its state.
     */
    private fun getDarkColorSwitchBean(): MenuBean? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val menu = MenuBean()
            menu.tag = DarkColorModeModel.MENU_TAG_TYPE_DARK_MODE_SWITCH
            menu.title = mActivity.getString(R.string.ty_dark_mode_follow_system)
            menu.subTitleContentDesc = mActivity.getString(R.string.ty_dark_mode_description)
            menu.switchMode = mode
            return menu
        }
        return null
    }

    private fun getEmptyBean(): MenuBean {
        val empty = MenuBean()
        empty.tag = DarkColorModeModel.MENU_TAG_TYPE_EMPTY
        empty.titleSize = 16
        return empty
    }

    /**
     * Each of the three confirm dialogs calls the model only on confirm; cancel leaves both the
     * model and mode unchanged.
     */
    private fun showDialogToFollowSystem() {
        FamilyDialogUtils.showConfirmAndCancelDialog(mActivity, "", mActivity.getString(R.string.ty_dark_mode_sure_continue), mActivity.getString(R.string.ty_confirm), mActivity.getString(R.string.ty_cancel), false, object : BooleanConfirmAndCancelListener {
            override fun onCancel(p0: Any?): Boolean {
                return true
            }

            override fun onConfirm(p0: Any?): Boolean {
                model.enableFollowSystem()
                return true
            }
        })
    }

    private fun showDialogToNormalMode() {
        FamilyDialogUtils.showConfirmAndCancelDialog(mActivity, "", mActivity.getString(R.string.ty_dark_mode_sure_continue), mActivity.getString(R.string.ty_confirm), mActivity.getString(R.string.ty_cancel), false, object : BooleanConfirmAndCancelListener {
            override fun onCancel(p0: Any?): Boolean {
                return true
            }

            override fun onConfirm(p0: Any?): Boolean {
                model.enableNormalMode()
                return true
            }
        })
    }

    private fun showDialogToSwitchDarkMode() {
        FamilyDialogUtils.showConfirmAndCancelDialog(mActivity, "", mActivity.getString(R.string.ty_dark_mode_sure_continue), mActivity.getString(R.string.ty_confirm), mActivity.getString(R.string.ty_cancel), false, object : BooleanConfirmAndCancelListener {
            override fun onCancel(p0: Any?): Boolean {
                return true
            }

            override fun onConfirm(p0: Any?): Boolean {
                model.enableDarkMode()
                return true
            }
        })
    }

    fun getCurrentMode(): Int {
        return model.getAppUiMode()
    }

    fun saveCurrentMode() {
        // Nothing changed, so the screen closes without touching the model.
        if (mode == getCurrentMode()) {
            mActivity.finish()
            return
        }

        when (mode) {
            // Turning off follow-system needs no dialog and closes the screen at once; the other
            // modes wait for the user to confirm, and values outside 0 to 3 do nothing.
            0 -> {
                disableFollowSystem()
                mActivity.finish()
            }
            2 -> {
                enableNormalMode()
            }
            1 -> {
                enableDarkMode()
            }
            3 -> {
                enableFollowSystem()
            }
        }
    }

    fun upDateListView() {
        mView.upDateView(getDarkColorModeList())
    }
}
