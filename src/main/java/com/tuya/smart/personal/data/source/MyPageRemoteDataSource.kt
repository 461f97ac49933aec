/*
 * Builds the personal page from JSON configuration. getPageMenuList parses configList.json with
 * the key my into PersonalMenuBean records, and getConfigMenuBeans walks them in file order. Known
 * types go to the inherited builders or to PersonalCenterModel, and any other typed entry becomes
 * a one-item section through convertToMenuBean. Spacer entries use getMenuBeansByType, which
 * repeats the same type dispatch, to test whether a bound section would show anything. Sections
 * that come out empty are dropped.
 */
package com.tuya.smart.personal.data.source

import android.text.TextUtils

import com.tuya.smart.api.MicroContext
import com.tuya.smart.personal.RouterConstants
import com.tuya.smart.personal.base.model.PersonalCenterModel
import com.tuya.smart.personal.utils.PersonalMenuBean
import com.tuya.smart.personal.utils.PersonalMenuJsonFileParser
import com.tuyasmart.stencil.bean.IMenuBean

class MyPageRemoteDataSource : BaseMyPageDataSource() {

    /**
     * Turns a custom config entry into a menu item, returning null when the title is empty so that
     * the caller drops it. When menuBean itself is null, the apply block is skipped and a blank
     * IMenuBean is returned.
     */
    private fun convertToMenuBean(menuBean: PersonalMenuBean?): IMenuBean? {
        val itemBean = IMenuBean()

        menuBean?.apply {
            try {
                // The icon is looked up by drawable name. getIdentifier returns 0 when no such
                // drawable exists, and then iconResId keeps its default. Any exception is only
                // printed, so a bad icon name does not stop the conversion.
                val resId = MicroContext.getApplication().resources.getIdentifier(icon, "drawable", MicroContext.getApplication().packageName)
                if (resId != 0) {
                    itemBean.iconResId = resId
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The title check runs after the icon lookup, so an untitled entry is rejected only
            // after its icon has been resolved.
            if (TextUtils.isEmpty(title)) {
                return null
            }
            itemBean.title = title

            // The configured url becomes a router URI. With no url, the item has no target.
            if (!TextUtils.isEmpty(url)) {
                this.url?.apply {
                    val uri = RouterConstants.getUri(this)
                    itemBean.target = uri
                }
            }
            // The config type becomes the tag, the same field the built-in sections use to mark
            // themselves.
            itemBean.tag = type
        }

        return itemBean
    }


    /**
     * Returns an empty list, never null, when the input is null or empty. Sections follow the
     * order of the config entries, and a type listed twice produces its section twice.
     */
    private fun getConfigMenuBeans(menuBeans: List<PersonalMenuBean>?): List<List<IMenuBean>> {

        val menuBeanList: MutableList<List<IMenuBean>> = mutableListOf()
        var itemBlock: List<IMenuBean>?
        if (null != menuBeans && menuBeans.isNotEmpty()) {
            for (index in 0 until menuBeans.size) {
                val item = menuBeans[index]
                item?.let {
                    // Entries with no type are skipped entirely and are not converted.
                    if (TextUtils.isEmpty(item.type)) {
                        return@let
                    }
                    // Example: the entries avatar, an empty spacer bound to mall, and mall give
                    // just [[avatar]] when no mall service is registered. The spacer finds no
                    // content and the mall section is empty, so both are dropped.
                    when (item.type) {
                        "avatar" -> {
                            //用户信息
                            itemBlock = getHeadMenu()
                            itemBlock?.let {
                                if (it.isNotEmpty()) {
                                    menuBeanList.add(it)
                                }
                            }
                        }
                        "family" -> {
                            //家庭信息
                            itemBlock = getHomePage()
                            itemBlock?.let {
                                if (it.isNotEmpty()) {
                                    menuBeanList.add(it)
                                }
                            }
                        }
                        "message" -> {
                            //消息中心
                            itemBlock = getMessageMenu()
                            itemBlock?.let {
                                if (it.isNotEmpty()) {
                                    menuBeanList.add(it)
                                }
                            }
                        }
                        "setting" -> {
                            //设置
                            itemBlock = PersonalCenterModel.getSettingMenu()
                            // Settings here comes from PersonalCenterModel rather than the
                            // inherited getSettingMenu. Like the other sections, it is added only
                            // when non-empty.
                            itemBlock?.let {
                                if (it.isNotEmpty()) {
                                    menuBeanList.add(it)
                                }
                            }
                        }

                        "exit" -> {
                            //退出
                            itemBlock = PersonalCenterModel.getTemporaryMenu()
                            itemBlock?.let {
                                if (it.isNotEmpty()) {
                                    menuBeanList.add(it)
                                }
                            }
                        }

                        "help" -> {
                            //帮助中心
                            itemBlock = getFaqService()
                            itemBlock?.let {
                                if (it.isNotEmpty()) {
                                    menuBeanList.add(it)
                                }
                            }
                        }
                        "mall" -> {
                            //商城
                            itemBlock = getMallService()
                            itemBlock?.let {
                                if (it.isNotEmpty()) {
                                    menuBeanList.add(it)
                                }
                            }
                        }

                        "moreService" -> {
                            //更多服务
                            itemBlock = getMoreService()
                            itemBlock?.let {
                                if (it.isNotEmpty()) {
                                    menuBeanList.add(it)
                                }
                            }
                        }
                        //添加一个空的页面
                        "empty" -> {
                            //占位的data,空View
                            itemBlock = getEmptyMenuBean(item, menuBeans)
                            // Unlike the other types, a spacer is added without an emptiness
                            // check. getEmptyMenuBean suppresses it by returning null instead.
                            itemBlock?.let {
                                menuBeanList.add(it)
                            }
                        }

                        else -> {
                            // Any other type becomes its own one-item section, but only if
                            // convertToMenuBean accepted it.
                            val tempBlock: MutableList<IMenuBean> = mutableListOf()
                            var itemMenuBean = convertToMenuBean(item)
                            itemMenuBean?.let {
                                tempBlock.add(it)
                                menuBeanList.add(tempBlock)
                            }
                        }
                    }
                }
            }
        }
        return menuBeanList
    }


    /**
     *找到该模块的绑定模块是否为空
     */
    private fun getEmptyMenuBean(menuBean: PersonalMenuBean, menuBeans: List<PersonalMenuBean>): List<IMenuBean>? {
        // Stays -1 unless some bound section has content. Only that test is used; the index itself
        // is never read.
        var dataBlock = -1
        val bindTypes = menuBean.bindTypes
        // With no bind types, the spacer is always returned.
        if (bindTypes != null && bindTypes.isNotEmpty()) {
            //遍历整个列表
            menuBeans.forEachIndexed { index, item ->
                //再遍历绑定的父节点类型
                for (bindType in bindTypes) {
                    // Every config entry is compared against every bind type, including entries
                    // before and after the spacer. Example: bindTypes [mall], with no mall service
                    // registered, makes getMallService return an empty list. dataBlock then stays
                    // -1 and the spacer is dropped.
                    if (bindType == item.type) {
                        //找到了，判断是否为空
                        val menuBeanList = getMenuBeansByType(item)
                        if (!menuBeanList.isNullOrEmpty()) {
                            // 需要显示
                            dataBlock = index
                            // This break leaves only the inner loop, so forEachIndexed keeps
                            // scanning the remaining entries.
                            break
                        }
                    }
                }
            }

            if (dataBlock == -1) {
                return null
            }
        }

        var blockMenuBeans: MutableList<IMenuBean> = mutableListOf()
        var bean = IMenuBean()
        bean.tag = "empty"
        // The spacer carries the configured height in titleSize and has no title or target.
        bean.titleSize = menuBean.height
        blockMenuBeans.add(bean)
        return blockMenuBeans
    }

    /**
     * Repeats the dispatch of getConfigMenuBeans but returns the raw list, which is used to test
     * whether a bound section would be empty. Spacer and untyped entries give an empty list, so
     * one spacer can never keep another alive.
     */
    fun getMenuBeansByType(item: PersonalMenuBean?) :List<IMenuBean> {
        var menuBean: List<IMenuBean> = mutableListOf()
        item?.let {
            if (item.type == null) {
                return menuBean
            }
            when (item.type) {
                "avatar" -> {
                    //用户信息
                    menuBean = PersonalCenterModel.getHeadMenu()
                }
                "family" -> {
                    //家庭信息
                    menuBean = getHomePage()
                }
                "message" -> {
                    //消息中心
                    menuBean = getMessageMenu()
                }
                "setting" -> {
                    //设置
                    menuBean = PersonalCenterModel.getSettingMenu()
                }

                "exit" -> {
                    //退出
                    menuBean = PersonalCenterModel.getTemporaryMenu()
                }

                "help" -> {
                    //帮助中心
                    menuBean = getFaqService()
                }
                "mall" -> {
                    //商城
                    menuBean = getMallService()
                }

                "moreService" -> {
                    //更多服务
                    menuBean = getMoreService()
                }
                "empty" -> {
                    //占位的data,空View

                }

                else -> {
                    // Unlike getConfigMenuBeans, a rejected conversion here still yields a list,
                    // just an empty one.
                    val tempBlock: MutableList<IMenuBean> = mutableListOf()
                    var itemMenuBean = convertToMenuBean(item)
                    if (itemMenuBean != null) {
                        tempBlock.add(itemMenuBean)
                    }
                    menuBean = tempBlock
                }
            }
        }
        return menuBean
    }

    /**
     * When the parser returns null the page is null. A parsed but empty list gives an empty page
     * instead.
     */
    override fun getPageMenuList(): List<List<IMenuBean>>? {
        val headMenu: List<PersonalMenuBean>? = PersonalMenuJsonFileParser.readJsonFileAndParse("configList.json", "my")
        if (headMenu != null) {
            return getConfigMenuBeans(headMenu)
        } else {
            return null
        }
    }
}
