/*
 * Feeds a tabbed ViewPager whose pages are built from the bean list held by a
 * ContentViewpagerManager. For each page it picks a content manager by the bean's content type and
 * passes it to the manager's contentManagerInit. It then reads a manager back through getManager
 * and caches it in managerHashMap by position. Page titles, icon fonts and icon URIs come from the
 * same bean list as the page count, so tabs and pages stay in step.
 */
package com.tuya.smart.uispecs.component.dialog;

import android.net.Uri;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tuya.smart.uispecs.component.dialog.bean.AbsContentTypeViewBean;
import com.tuya.smart.uispecs.component.dialog.bean.ContentTypeChooseImageBean;
import com.tuya.smart.uispecs.component.dialog.bean.ContentTypeCountDownBean;
import com.tuya.smart.uispecs.component.dialog.bean.ContentTypeEnum;
import com.tuya.smart.uispecs.component.dialog.bean.ContentTypeLightBean;
import com.tuya.smart.uispecs.component.dialog.bean.ContentTypeListItem;
import com.tuya.smart.uispecs.component.dialog.bean.ContentTypeNumberPickerBean;
import com.tuya.smart.uispecs.component.dialog.bean.ContentTypePaletteBean;
import com.tuya.smart.uispecs.component.tab.ImageTabPagerAdapter;

public class ContentViewPagerAdapter extends ImageTabPagerAdapter {

    /**
     * Beans, managerHashMap, the weak activity reference, the listener and the formatter are all
     * read from this shared object.
     */
    protected ContentViewpagerManager contentViewpagerManager;

    public ContentViewPagerAdapter(ContentViewpagerManager contentViewpagerManager) {
        this.contentViewpagerManager = contentViewpagerManager;
    }


    /**
     * The switch reads the type from the bean at position, not from the bean argument, and casts
     * the argument to the matching bean class, so a mismatch throws ClassCastException. The number
     * picker, formatted number picker and both count-down types share ContentNumberPickerManager
     * and differ only by the enum passed in, and only the formatted variant gets the formatter.
     * Any type not listed falls to the default, which builds a light manager and needs a
     * ContentTypeLightBean.
     */
    protected void contentManagerInit(AbsContentTypeViewBean bean, int position) {
        switch (contentViewpagerManager.beans.get(position).getContentType()) {
            case TYPE_NUMBERPICKER:
                contentViewpagerManager.contentManagerInit(new ContentNumberPickerManager(contentViewpagerManager.activityWeakReference.get(), (ContentTypeNumberPickerBean) bean, ContentTypeEnum.TYPE_NUMBERPICKER, contentViewpagerManager.getListener()));
                break;
            case TYPE_FOMMATER_NUMBERPICKER:
                contentViewpagerManager.contentManagerInit(new ContentNumberPickerManager(contentViewpagerManager.activityWeakReference.get(), (ContentTypeNumberPickerBean) bean, ContentTypeEnum.TYPE_FOMMATER_NUMBERPICKER, contentViewpagerManager.getFormatter(), contentViewpagerManager.getListener()));
                break;
            case TYPE_COUNT_DOWN:
                contentViewpagerManager.contentManagerInit(new ContentNumberPickerManager(contentViewpagerManager.activityWeakReference.get(), (ContentTypeCountDownBean) bean, ContentTypeEnum.TYPE_COUNT_DOWN, contentViewpagerManager.getListener()));
                break;
            case TYPE_COUNT_DOWN_HM:
                contentViewpagerManager.contentManagerInit(new ContentNumberPickerManager(contentViewpagerManager.activityWeakReference.get(), (ContentTypeCountDownBean) bean, ContentTypeEnum.TYPE_COUNT_DOWN_HM, contentViewpagerManager.getListener()));
                break;
            case TYPE_PALETTE:
                contentViewpagerManager.contentManagerInit(new ContentPaletteManager(contentViewpagerManager.activityWeakReference.get(), (ContentTypePaletteBean) bean));
                break;
            case TYPE_CHOOSE_ICON:
                contentViewpagerManager.contentManagerInit(new ContentChooseIconManager(contentViewpagerManager.activityWeakReference.get(), (ContentTypeChooseImageBean) bean));
                break;
            case TYPE_CHOOSE_PIC:
                contentViewpagerManager.contentManagerInit(new ContentChooseImageManager(contentViewpagerManager.activityWeakReference.get(), (ContentTypeChooseImageBean) bean));
                break;
            case TYPE_LIST_ITEM:
                contentViewpagerManager.contentManagerInit(new ContentListItemManager(contentViewpagerManager.activityWeakReference.get(), (ContentTypeListItem) bean, contentViewpagerManager.getListener()));
                break;
            default:
                contentViewpagerManager.contentManagerInit(new ContentSbLightManager(contentViewpagerManager.activityWeakReference.get(), contentViewpagerManager.beans.get(position).getContentType(), (ContentTypeLightBean) bean, contentViewpagerManager.getListener()));
                break;
        }

    }

    @Override
    public int getCount() {
        return contentViewpagerManager.beans.size();
    }

    @Override
    public Spanned getPageImage(int position) {
        return contentViewpagerManager.beans.get(position).getIconFont();
    }

    @Override
    public Uri getPageImageUri(int position) {
        return contentViewpagerManager.beans.get(position).getIconUri();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return contentViewpagerManager.beans.get(position).getTitle();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A manager is built and passed to contentManagerInit on every call, but getManager is
        // stored only when this position has no entry yet. After that, the entry made the first
        // time keeps supplying the view for this position.
        contentManagerInit(contentViewpagerManager.beans.get(position).getContentTypeViewBean(), position);
        if (!contentViewpagerManager.managerHashMap.containsKey(position)) {
            contentViewpagerManager.managerHashMap.put(position, contentViewpagerManager.getManager());
        }
        // getContentView gets no dialog here. The view itself is returned as the page key, which
        // is why isViewFromObject compares by identity.
        View view = contentViewpagerManager.managerHashMap.get(position).getContentView(null);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

}
