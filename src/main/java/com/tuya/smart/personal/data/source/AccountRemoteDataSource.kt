/*
 * Builds the account menu from the "account" section of a JSON file named configList.json, turning
 * each parsed PersonalMenuBean entry into one menu group in config order. Known types (avatar,
 * nick, timeZone, unit, security) reuse the row builders of BaseAccountDataSource. "empty" becomes
 * a spacer whose height comes from the config. Any other type becomes a single generic row with an
 * icon, title and router target. A spacer that lists bind types is shown only when at least one
 * entry of a bound type, anywhere in the list, produces rows.
 */
package com.tuya.smart.personal.data.source

import android.text.TextUtils
import com.tuya.smart.api.MicroContext
import com.tuya.smart.personal.RouterConstants
import com.tuya.smart.personal.utils.PersonalMenuBean
import com.tuya.smart.personal.utils.PersonalMenuJsonFileParser
import com.tuyasmart.stencil.bean.IMenuBean

/**
 * 根据配置数据转化为类型，items
 */
class AccountRemoteDataSource: BaseAccountDataSource() {


    /**
     * Returns null only when parsing yields null. An empty parsed list gives an empty, non-null
     * list of groups.
     */
    override fun getAccountMenuList(): MutableList<MutableList<IMenuBean>>? {
        val personalMenuBeans: List<PersonalMenuBean>? = PersonalMenuJsonFileParser.readJsonFileAndParse("configList.json", "account")
        if(null != personalMenuBeans){
            return getConfigMenuBeans(personalMenuBeans)
        }
        return null
    }

    /**
     * 获得需要展示的菜单数据
     */
    private fun getConfigMenuBeans(personalMenuBeans: List<PersonalMenuBean>?) : MutableList<MutableList<IMenuBean>>{
        // Entries with no type, and entries whose builder returns null or an empty list, add no
        // group, so config order is kept among the groups that remain.
        val configMenuBeans = ArrayList<MutableList<IMenuBean>>()
        if (null != personalMenuBeans && personalMenuBeans.isNotEmpty()){
            for (i in personalMenuBeans.indices){
                val personalMenuBean = personalMenuBeans[i]
                if (null == personalMenuBean || TextUtils.isEmpty(personalMenuBean.getType())){
                    continue
                }
                var menuBeansByType : MutableList<IMenuBean>? = null
                when(personalMenuBean.getType()){
                    "avatar" -> menuBeansByType = getHeadMenu()
                    "nick" -> menuBeansByType = nickNameAndPhone()
                    "timeZone" -> menuBeansByType = accountAndPlace()
                    "unit" -> menuBeansByType = accountAndCelsius()
                    "security" -> menuBeansByType = accountAndSafety()
                    "empty" -> menuBeansByType = getEmptyMenuBean(personalMenuBean,personalMenuBeans)
                    else -> {
                        // Unknown types become one generic row. convertToMenuBean returns null
                        // when the title is empty, so such entries are dropped.
                        val menuBean = convertToMenuBean(personalMenuBean)
                        if (null != menuBean) {
                            menuBeansByType = mutableListOf(menuBean)
                        }
                    }
                }
                if (null != menuBeansByType && menuBeansByType.isNotEmpty()){
                    configMenuBeans.add(menuBeansByType)
                }
            }
        }
        return configMenuBeans
    }

    /**
     * 按类型获取对应的菜单数据
     */
    private fun getMenuBeansByType(personalMenuBean: PersonalMenuBean?) : MutableList<IMenuBean> {
        // Uses the same type dispatch as getConfigMenuBeans, but "empty" returns an empty list, so
        // a spacer never counts as bound content. It is called only from getEmptyMenuBean, to test
        // whether an entry produces any rows.
        var menuBeans = ArrayList<IMenuBean>()
        if (null != personalMenuBean && !TextUtils.isEmpty(personalMenuBean.getType())){
            when (personalMenuBean.getType()) {
                "avatar" -> return getHeadMenu()
                "nick" -> return nickNameAndPhone()
                "timeZone" -> return accountAndPlace()
                "unit" -> return accountAndCelsius()
                "security" -> return accountAndSafety()
                "empty" -> return menuBeans
                else -> {
                    val menuBean = convertToMenuBean(personalMenuBean)
                    if (null != menuBean) {
                        menuBeans.add(menuBean)
                    }
                }
            }
        }
        return menuBeans
    }

    /**
     * 将PersonalMenuBean转换为IMenuBean
     */
    private fun convertToMenuBean(personalMenuBean: PersonalMenuBean?): IMenuBean? {
        // The bean is created before the null check, so a null argument returns a blank IMenuBean.
        // Null is returned only when the title is empty.
        val menuBean = IMenuBean()
        if (null != personalMenuBean) {
            try {
                // Resolves the icon by name among the app's drawables. getIdentifier returns 0
                // when no such resource exists, and then no icon is set.
                val iconId = MicroContext.getApplication().resources.getIdentifier(personalMenuBean.getIcon(), "drawable", MicroContext.getApplication().packageName)
                if(iconId != 0){
                    menuBean.setIconResId(iconId)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (!TextUtils.isEmpty(personalMenuBean.getTitle())) {
                menuBean.title = personalMenuBean.getTitle()
            } else {
                return null
            }
            if (!TextUtils.isEmpty(personalMenuBean.getUrl())) {
                // Only a non-empty url gives the row a router target.
                menuBean.target = RouterConstants.getUri(personalMenuBean.getUrl())
            }
            // The config type becomes the row tag, so tag-based handling sees the same key as the
            // config.
            menuBean.tag = personalMenuBean.getType()
        }
        return menuBean
    }


    /**
     * 绑定的类型中有任一项有数据时才显示EMPTY这项，没有就不显示
     */
    private fun getEmptyMenuBean(personalMenuBean: PersonalMenuBean, personalMenuBeans: List<PersonalMenuBean>) : MutableList<IMenuBean>? {
        // With no bind types, the spacer is always returned. Example: bind types ["nick"] with
        // entries [empty, nick]: the nick entry yields one row, top becomes 1, and the spacer is
        // shown. If the bound entry were a custom type with an empty title, it would yield no
        // rows, top would stay -1, and null would be returned.
        val types = personalMenuBean.getBindTypes()
        if (null != types && types.isNotEmpty()){
            var top = -1
            for (i in personalMenuBeans.indices){
                val item = personalMenuBeans[i]
                for (type in types){
                    if (type == item.getType()){
                        val beans =  getMenuBeansByType(item)
                        if (null != beans && beans.isNotEmpty()){
                            // Only whether top leaves -1 matters; the index itself is never read.
                            // The break exits just the inner loop over types, so the scan goes on
                            // through later entries.
                            top = i
                            break
                        }
                    }
                }
            }
            if (top == -1){
                return null
            }
        }
        val bottomEmptys : MutableList<IMenuBean> = ArrayList()
        val emptyMenuBean = IMenuBean()
        emptyMenuBean.tag = "empty"
        // The configured height is carried in titleSize.
        emptyMenuBean.titleSize = personalMenuBean.getHeight()
        bottomEmptys.add(emptyMenuBean)
        return bottomEmptys
    }



}
