/*
 * Pager manager for shortcut dialogs: it swaps in ShortcutContentViewPagerAdapter, turns the base
 * page-selected and page-scrolled hooks into no-ops, and lets callers push new data into the page
 * manager at a given position.
 */
package com.tuya.smart.uispecs.component.shortcutview;

import android.content.Context;

import com.tuya.smart.commonbiz.bean.IDpParseBean;
import com.tuya.smart.uispecs.component.NumberPicker;
import com.tuya.smart.uispecs.component.dialog.ContentViewpagerManager;
import com.tuya.smart.uispecs.component.dialog.IDialogListener;
import com.tuya.smart.uispecs.component.dialog.bean.ContentViewPagerBean;

import java.util.List;

public class ShortcutContentViewpagerManager extends ContentViewpagerManager {

    public ShortcutContentViewpagerManager(Context context, List<ContentViewPagerBean> beans, boolean scrollAble, IDialogListener listener) {
        super(context, beans, scrollAble, listener);
    }

    public ShortcutContentViewpagerManager(Context context, List<ContentViewPagerBean> beans, boolean scrollAble, IDialogListener listener, NumberPicker.Formatter formatter) {
        super(context, beans, scrollAble, listener, formatter);
    }

    public ShortcutContentViewpagerManager(Context context, List<ContentViewPagerBean> beans, boolean scrollAble, IDialogListener listener, NumberPicker.Formatter formatter, boolean stayVisiableItem) {
        super(context, beans, scrollAble, listener, formatter, stayVisiableItem);
    }

    /**
     * Left empty so page selection triggers none of the base class handling.
     */
    @Override
    protected void onPageSelected(int position) {

    }

    @Override
    protected void onPageScrolled() {

    }

    @Override
    protected void adapterInit() {
        adapter = new ShortcutContentViewPagerAdapter(this);
    }

    public void setData(int position, Object obj, IDpParseBean bean) {
        try {
            // Only a registered manager that implements IShortcutUpdator receives the data; a
            // missing position or any other manager type is ignored.
            if (managerHashMap.containsKey(position) && managerHashMap.get(position) instanceof IShortcutUpdator) {
                ((IShortcutUpdator) managerHashMap.get(position)).setData(obj, bean);
            }
        } catch (Exception e) {
            // Any exception from the update is printed and swallowed, so one failing page does not
            // stop the caller.
            e.printStackTrace();
        }
    }
}
