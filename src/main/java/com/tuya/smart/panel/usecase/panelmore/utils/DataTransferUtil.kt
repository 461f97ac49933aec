/*
 * Converts panel "more settings" menu entries into UI list items, keeping their input order. Each
 * entry is first offered to the transfer stages registered with DataTransferManager, and the first
 * IUIItemBeanTransfer stage that returns a non-null item wins. Only when no stage does is a
 * built-in mapping chosen, based on the entry's menu type, tag, subtitle and click flag. Some
 * entries are dropped along the way. Afterwards, filter may remove the other-section subheading
 * when no clickable row follows it, editing the built list in place.
 */
package com.tuya.smart.panel.usecase.panelmore.utils

import android.os.Bundle
import android.text.TextUtils
import com.tuya.smart.panel.usecase.R
import com.tuya.smart.panel.usecase.panelmore.bean.IMenuBean
import com.tuya.smart.panel.usecase.panelmore.bean.RemoveEnum
import com.tuya.smart.panel.usecase.panelmore.constant.PanelMoreConfigTag
import com.tuya.smart.panel.usecase.panelmore.manager.DataTransferManager
import com.tuya.smart.panel.usecase.panelmore.manager.IUIItemBeanTransfer
import com.tuya.smart.uispec.list.bean.IUIItemBean
import com.tuya.smart.uispec.list.plug.empty.EmptyBean
import com.tuya.smart.uispec.list.plug.text.button.ButtonTextBean
import com.tuya.smart.uispec.list.plug.text.clickable.ClickableTextBean
import com.tuya.smart.uispec.list.plug.text.subheading.SubHeadingTextBean
import com.tuya.smart.uispec.list.plug.text.subtitle.SubTitleClickableBean
import com.tuya.smart.uispec.list.plug.text.switchbt.SwitchTextBean
import java.util.concurrent.CopyOnWriteArrayList

object DataTransferUtil {
    /**
     * 面板更多设置数据转UI item数据
     * @param menuBeanList List<IMenuBean>
     * @return List<IUIItemBean>
     */
    fun menu2IUIItemBean(menuBeanList: List<IMenuBean>): List<IUIItemBean> {
        val datas = ArrayList<IUIItemBean>()
        for (menuBean in menuBeanList) {
            var iUIItemBean: IUIItemBean? = null
            // Stages that are not IUIItemBeanTransfer are skipped, and the break stops at the
            // first stage that produces an item, so stage order decides precedence.
            for (stage in DataTransferManager.getInstance().stages) {
                if (stage is IUIItemBeanTransfer) {
                    iUIItemBean = stage.transfer(menuBean)
                }
                if (iUIItemBean != null) {
                    break
                }
            }
            if (iUIItemBean == null) {
                if (menuBean.menuTypeEnum == IMenuBean.MenuTypeEnum.SUBHEADING) {
                    // A Boolean false in data hides this subheading; any other data, including
                    // null, keeps it.
                    if (menuBean.data is Boolean && !(menuBean.data as Boolean)) {
                        continue
                    }
                    val subHeadingTextBean = SubHeadingTextBean()
                    iUIItemBean = subHeadingTextBean
                    subHeadingTextBean.tag = menuBean.tag
                    subHeadingTextBean.text = menuBean.title
                } else if (menuBean.tag == PanelMoreConfigTag.TAG_OFFLINE_REMIND) {
                    if (menuBean.data is Boolean && !(menuBean.data as Boolean)) {
                        continue
                    }
                    val switchTextBean = SwitchTextBean()
                    iUIItemBean = switchTextBean
                    // A switchMode of 1 means on; any other value, such as 0 or 2, shows the
                    // switch off.
                    switchTextBean.isOpen = menuBean.switchMode == 1
                    switchTextBean.text = menuBean.title
                    switchTextBean.tag = menuBean.tag
                } else if (menuBean.tag == PanelMoreConfigTag.TAG_REMOVE) {
                    val buttonTextBean = ButtonTextBean()
                    iUIItemBean = buttonTextBean
                    buttonTextBean.text = menuBean.title
                    buttonTextBean.id = menuBean.target.toInt()
                    // Here data must hold a RemoveEnum, since the cast has no fallback; its string
                    // form becomes the tag, so this row's tag is not the menu tag.
                    buttonTextBean.tag = (menuBean.data as RemoveEnum).toString()
                } else if (menuBean.tag == PanelMoreConfigTag.TAG_EMPTY) {
                    val emptyBean = EmptyBean()
                    iUIItemBean = emptyBean
                    // Without data, the empty row keeps its default height; with data, data must
                    // be an Int giving the height in dp.
                    if (menuBean.data != null) {
                        emptyBean.heightDp = menuBean.data as Int
                    }
                } else if (menuBean.tag == PanelMoreConfigTag.TAG_DEV_FROM) {
                    val subTitleClickableBean: SubTitleClickableBean = SubTitleClickableBean()
                    iUIItemBean = subTitleClickableBean
                    subTitleClickableBean.text = menuBean.title
                    subTitleClickableBean.subTitle = menuBean.subTitle
                    subTitleClickableBean.tag = menuBean.tag
                    subTitleClickableBean.id = menuBean.target.toInt()
                } else if (TextUtils.isEmpty(menuBean.subTitle)) {
                    if (menuBean.isClick) {
                        if (menuBean.data is Boolean && !(menuBean.data as Boolean)) {
                            continue
                        }
                        val clickableTextBean = ClickableTextBean()
                        iUIItemBean = clickableTextBean
                        clickableTextBean.text = menuBean.title
                        clickableTextBean.tag = menuBean.tag
                        clickableTextBean.id = menuBean.target.toInt()
                        val bundle = Bundle()
                        // Only the web action carries a url, taken from data, which must then be a
                        // String; every other action gets an empty Bundle.
                        if (clickableTextBean.id == R.id.action_goto_web) {
                            val url = menuBean.data as String
                            bundle.putString("url", url)
                        }
                        clickableTextBean.bundle = bundle
                    } else {
                        continue
                    }
                } else {
                    val subTitleClickableBean: SubTitleClickableBean = SubTitleClickableBean()
                    iUIItemBean = subTitleClickableBean
                    subTitleClickableBean.text = menuBean.title
                    subTitleClickableBean.subTitle = menuBean.subTitle
                    subTitleClickableBean.tag = menuBean.tag
                    subTitleClickableBean.id = menuBean.target.toInt()
                }
            }
            // Every path that reaches here has set iUIItemBean, because each branch that would
            // leave it null continues to the next entry instead.
            datas.add(iUIItemBean)
        }
        filter(datas)
        return datas
    }

    /**
     * Removes the "other" section subheading when no clickable item follows it.
     */
    fun filter(datas: ArrayList<IUIItemBean>) {
        // setDown stays true until a ClickableTextBean or SubTitleClickableBean is seen while
        // scanning back from the end.
        var setDown = true
        val cop = CopyOnWriteArrayList<IUIItemBean>()
        cop.addAll(datas)
        // The scan from the end stops at the last other-section subheading, so only rows after it
        // count, and subheadings with other tags are passed over. For example, [other subheading,
        // switch, button] removes the subheading, while [other subheading, switch, clickable]
        // keeps it.
        for (index in cop.size - 1 downTo 0) {
            val bean = cop[index]
            if ((bean is ClickableTextBean) || (bean is SubTitleClickableBean)) {
                setDown = false
            } else if (bean is SubHeadingTextBean) {
                if (PanelMoreConfigTag.TAG_OTHER_SECTION == bean.tag) {
                    if (setDown) cop.removeAt(index)
                    break
                }
            }
        }
        // The caller's list is refilled from the copy, so the removal is visible through the
        // argument as well as through the return value of menu2IUIItemBean.
        datas.clear()
        datas.addAll(cop)
    }
}
