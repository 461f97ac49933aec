/*
 * Shows a popup list of configuration modes anchored to a view, marks one as selected, and reports
 * a changed selection by index. The constructor wraps each mode with a selection flag in a list
 * that the adapter shares. The selectedIndex setter moves that flag and refreshes the adapter.
 * Tapping an item updates the selection, calls the listener only if the index changed, then
 * dismisses the popup. Each call to show builds a new PopupWindow sized from the measured content
 * and dims the activity root until the popup is dismissed.
 */
package com.tuya.smart.activator.ui.body.ui.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tuya.smart.activator.ui.body.R
import com.tuya.smart.activator.ui.body.ui.adapter.ChangeConfigWayAdapter
import com.tuya.smart.activator.ui.kit.extension.dp2px
import com.tuya.smart.activator.ui.kit.utils.applyDim
import com.tuya.smart.activator.ui.kit.utils.clearDim
import com.tuya.smart.activator.ui.kit.viewutil.DividerItemDecoration
import com.tuya.smart.theme.TyTheme
import com.tuya.smart.uispecs.component.util.DrawableUtils

class SwitchConfigWayWindow @JvmOverloads constructor(
    val context: Context,
    configModes: List<ConfigMode>,
    defaultIndex: Int = 0
) {

    private val mRootView = View.inflate(
        context,
        R.layout.activator_wifi_change_config_way_popup_window, null
    )

    data class ConfigMode(
        val title: String,
        val desc: String,
        val linkMode: Int,
    )

    data class ConfigModeWrap(
        val model: ConfigMode,
        var isSelected: Boolean
    )

    private val mConfigModes = ArrayList<ConfigModeWrap>()

    private val mAdapter = ChangeConfigWayAdapter(mConfigModes)

    /**
     * The setter clears the flag at the old index before setting the new one, and assigns field
     * last so the old index can still be read. An index outside the list throws
     * IndexOutOfBoundsException.
     */
    var selectedIndex: Int = defaultIndex
        set(value) {
            mConfigModes[field].isSelected = false
            mConfigModes[value].isSelected = true
            mAdapter.notifyDataSetChanged()
            field = value
        }

    init {

        //初始化数据.
        mConfigModes.addAll(convertToWrapList(configModes))
        // defaultIndex must lie within configModes, so an empty list throws here.
        mConfigModes[selectedIndex].isSelected = true

        //背景色适配.
        mRootView.findViewById<LinearLayout>(R.id.linearLayout).setBackgroundDrawable(
            ContextCompat.getDrawable(
                context,
                R.drawable.config_wifi_change_config_way_popup_window_bg
            )?.let {
                DrawableUtils.tintDrawable(
                    it, TyTheme.b3
                )
            }
        )

        mRootView.findViewById<RecyclerView>(R.id.rvChangeConfigWay).layoutManager =
            LinearLayoutManager(context)
        mRootView.findViewById<RecyclerView>(R.id.rvChangeConfigWay).addItemDecoration(
            DividerItemDecoration(
                DividerItemDecoration.VERTICAL
            )
        )
        mRootView.findViewById<RecyclerView>(R.id.rvChangeConfigWay).adapter = mAdapter

        mAdapter.setOnClickListener {
            // Tapping the item that is already selected only dismisses the popup and does not call
            // the listener.
            if (it != selectedIndex) {
                selectedIndex = it
                mListener?.invoke(it)
            }
            // mPopupWindow stays null until show runs, so before that this call does nothing.
            mPopupWindow?.dismiss()
        }
    }

    private fun convertToWrapList(configModes: List<ConfigMode>): List<ConfigModeWrap> {
        val ret = ArrayList<ConfigModeWrap>()
        configModes.forEach {
            ret.add(ConfigModeWrap(it, false))
        }
        return ret
    }

    private var mListener: ((Int) -> Unit)? = null

    /**
     * The listener receives the newly selected index after the selection has been updated.
     */
    fun setOnClickListener(listener: ((Int) -> Unit)) {
        mListener = listener
    }

    private var mPopupWindow: PopupWindow? = null

    fun show(anchor: View) {
        // UNSPECIFIED lets the list report its full natural size, and 11 dp is then added to the
        // height.
        mRootView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
        val width = mRootView.findViewById<RecyclerView>(R.id.rvChangeConfigWay).measuredWidth
        val height =
            mRootView.findViewById<RecyclerView>(R.id.rvChangeConfigWay).measuredHeight + dp2px(
                11,
                context
            )


        // The content view may still be attached to an earlier popup, and a view cannot be given a
        // second parent.
        if (mRootView.parent != null) {
            val view = mRootView.parent
            if (view is ViewGroup) {
                view.removeView(mRootView)
            }
        }

        val popupWindow = PopupWindow(width, height)
        popupWindow.contentView = mRootView
        // Being focusable and outside-touchable, together with the background set below, lets
        // outside taps and the back key dismiss the popup.
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true
        // The context must be an Activity, or this cast throws ClassCastException.
        val rootView = (context as Activity).window.decorView.rootView as ViewGroup
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // For example, with width 400 px, an anchor 100 px wide and dp2px(25) at 50 px, the x
        // offset is -450.
        popupWindow.showAsDropDown(
            anchor,
            -(width + anchor.width - dp2px(25, context)),
            dp2px(25, context)
        )
        // The dimming applied below is cleared by this listener once the popup is dismissed.
        popupWindow.setOnDismissListener {
            clearDim(rootView)
        }
        applyDim(rootView, 0.5f)
        // Only the latest window is kept, so item clicks dismiss the most recently shown popup.
        mPopupWindow = popupWindow
    }
}
