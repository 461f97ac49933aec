/*
 * Builds the per-page content managers for a shortcut dialog's pager. For each page it reads the
 * content type of the matching bean in the manager's list and creates the shortcut version of the
 * switch, single-choice or seek-bar manager. It then registers that manager back with the
 * ContentViewpagerManager, and any other type falls through to the base adapter.
 */
package com.tuya.smart.uispecs.component.shortcutview;

import android.content.Context;

import androidx.annotation.Nullable;

import com.tuya.smart.uispecs.component.dialog.ContentViewPagerAdapter;
import com.tuya.smart.uispecs.component.dialog.ContentViewpagerManager;
import com.tuya.smart.uispecs.component.dialog.IContentManager;
import com.tuya.smart.uispecs.component.dialog.bean.AbsContentTypeViewBean;
import com.tuya.smart.uispecs.component.dialog.bean.ContentTypeSeekBarBean;
import com.tuya.smart.uispecs.component.dialog.bean.ContentTypeSingleChooseBean;
import com.tuya.smart.uispecs.component.dialog.bean.ContentTypeSwitchBean;
import com.tuya.smart.uispecs.component.dialog.bean.ContentViewPagerBean;

import java.util.List;

public class ShortcutContentViewPagerAdapter extends ContentViewPagerAdapter {

    public ShortcutContentViewPagerAdapter(ContentViewpagerManager contentViewpagerManager) {
        super(contentViewpagerManager);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Every page title is empty, so no tab text is shown.
        return "";
    }

    @Override
    protected void contentManagerInit(AbsContentTypeViewBean bean, int position) {
        List<ContentViewPagerBean> data = contentViewpagerManager.getBeans();
        IContentManager contentManager;

        // The type is read from the manager's bean list at position, while the bean argument is
        // cast to the class that type implies; a mismatch throws ClassCastException.
        switch (data.get(position).getContentType()) {
            case TYPE_SWITCH:
                // The activity comes from a weak reference, so get() yields null once it has been
                // collected.
                contentManager = new ContentSwitchManager((Context) contentViewpagerManager.getActivityWeakReference().get(), (ContentTypeSwitchBean) bean, contentViewpagerManager.getListener());
                contentViewpagerManager.contentManagerInit(contentManager);
                break;
            case TYPE_SINGLECHOOSE:
                contentManager = new ShortcutContentSingleChoiceManger((Context) contentViewpagerManager.getActivityWeakReference().get(), (ContentTypeSingleChooseBean) bean, contentViewpagerManager.getListener());
                contentViewpagerManager.contentManagerInit(contentManager);
                break;
            case TYPE_SEEKBAR:
                contentManager = new ContentProgressManager((Context) contentViewpagerManager.getActivityWeakReference().get(), (ContentTypeSeekBarBean) bean, contentViewpagerManager.getListener());
                contentViewpagerManager.contentManagerInit(contentManager);
                break;
            default:
                super.contentManagerInit(bean, position);
                break;
        }
    }
}
