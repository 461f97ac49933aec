/*
 * Assembles and shows a themed dialog from optional title, content and footer managers plus a few
 * layout flags. Builder.create() pairs a fresh manager with a builder whose setters write straight
 * into it. show() then inflates a three-slot layout, fills each slot from its manager or hides it,
 * picks the background by hasSpace, attaches the view and sizes it through setDialogSize().
 * Position, animation, dim level and cancel rules are applied last, so the returned ShortcutDialog
 * is already visible.
 */
package com.tuya.smart.uispecs.component.shortcutview;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tuya.smart.theme.TyTheme;
import com.tuya.smart.theme.config.util.ColorUtil;
import com.tuya.smart.uispecs.R;
import com.tuya.smart.uispecs.component.dialog.ContentViewpagerManager;
import com.tuya.smart.uispecs.component.dialog.IContentManager;
import com.tuya.smart.uispecs.component.dialog.IFooterManager;
import com.tuya.smart.uispecs.component.dialog.ITitleManager;
import com.tuya.smart.uispecs.component.shortcutview.api.ShortcutDialog;
import com.tuya.smart.uispecs.component.util.Utils;

/**
 * 1. 如果设置了高，则以高为准
 * 2.以下三种，根据内容设置弹框高度
 * 2.1 如果设置了contentManager，则内容weight设置为1
 * 2.2 如果设置了titleManager，则标题weight设置为1
 * 2.3 如果都没设置，则内容weight设置为1并显示
 * 3. 设置了底部以及是否有space，则设置宽高以及底部使用的是space样式
 */
public class ShortcutDialogManager {

    //标题弹框内容
    protected ITitleManager mTitleManager;
    //内容弹框内容
    protected IContentManager mContentManager;
    //底部按钮弹框内容
    protected IFooterManager mFooterManager;

    //是否为底部弹框
    protected boolean isBottom = false;
    //外部点击是否可取消
    protected boolean cancleAble = false;
    //返回键是否可取消
    protected boolean backCancelAble = true;
    //底部是否展示空间
    protected boolean hasSpace = true;
    //固定的高度，大于0时生效
    protected int fixedHeight = -1;

    public static class Builder {

        private ShortcutDialogManager shortcutDialogManager;

        /**
         * This is the only path in the shown code that gives a builder its manager. Each setter
         * mutates that manager and build() returns the same instance, so setter calls made after
         * build() still change it.
         */
        public static Builder create() {
            ShortcutDialogManager shortcutDialogManager = new ShortcutDialogManager();
            Builder builder = new Builder();
            builder.init(shortcutDialogManager);
            return builder;
        }

        private void init(ShortcutDialogManager shortcutDialogManager) {
            this.shortcutDialogManager = shortcutDialogManager;
        }

        public Builder TitleBuild(ITitleManager mTitleManager) {
            shortcutDialogManager.mTitleManager = mTitleManager;
            return this;
        }

        public Builder ContentBuild(IContentManager mContentManager) {
            shortcutDialogManager.mContentManager = mContentManager;
            return this;
        }

        public Builder FooterBuild(IFooterManager mFooterManager) {
            shortcutDialogManager.mFooterManager = mFooterManager;
            return this;
        }

        /**
         * The Boolean parameters here and in the cancel setters are unboxed, so passing null
         * throws NullPointerException.
         */
        public Builder isFromBottom(Boolean isBottom) {
            shortcutDialogManager.isBottom = isBottom;
            return this;
        }

        public Builder CancelBuild(Boolean cancleAble) {
            shortcutDialogManager.cancleAble = cancleAble;
            return this;
        }

        public Builder BackCancelBuild(Boolean backCancle) {
            shortcutDialogManager.backCancelAble = backCancle;
            return this;
        }

        /**
         * @param hasSpace 如果是，底部使用space的样式；否则不使用
         */
        public Builder hasSpace(boolean hasSpace) {
            shortcutDialogManager.hasSpace = hasSpace;
            return this;
        }

        /**
         * 设置弹框的显示高度
         * @param height 高度的数值
         */
        public Builder setFixedHeight(int height) {
            shortcutDialogManager.fixedHeight = height;
            return this;
        }

        public ShortcutDialogManager build() {
            return shortcutDialogManager;
        }
    }

    /**
     * 如果设置了高，则以高为准
     */
    private void setDialogSize(View mView, LinearLayout mFlContent, LinearLayout mFlTitle) {

        //设置宽高
        ViewGroup.MarginLayoutParams layoutParams;
        // Bottom dialogs with space are inset: the width is the screen width minus 30dp, with a
        // 15dp bottom margin; if 30dp converts to 90px on a 1080px screen, the width is 990px.
        // Without space they span the full width.
        if (isBottom) {
            layoutParams = (ViewGroup.MarginLayoutParams) mView.getLayoutParams();
            if (hasSpace) {
                layoutParams.width = Utils.getScreenDispalyWidth(mView.getContext()) - Utils.convertDpToPixel(mView.getContext(), 30);
                layoutParams.bottomMargin = Utils.convertDpToPixel(mView.getContext(), 15);
            } else {
                layoutParams.width = Utils.getScreenDispalyWidth(mView.getContext());
            }

            // The minimum height is cleared only for the full-width bottom style.
            if (isBottom && !hasSpace) mView.setMinimumHeight(0);
            // A positive fixedHeight overrides the layout height; the default -1 leaves the height
            // as inflated.
            if (fixedHeight > 0) layoutParams.height = fixedHeight;
        } else {
            layoutParams = (ViewGroup.MarginLayoutParams) mView.getLayoutParams();
            if (fixedHeight > 0) layoutParams.height = fixedHeight;
        }

        mView.setLayoutParams(layoutParams);

        // Exactly one slot gets weight 1 to take the spare height: content when present, else the
        // title, else the content slot, which is made visible again even though show() hid it.
        if (mContentManager != null) {
            //如果存在ContentManager，则将对应内容weight设置为1
            LinearLayout.LayoutParams flContentLayoutParams = (LinearLayout.LayoutParams) mFlContent.getLayoutParams();
            flContentLayoutParams.weight = 1;
            mFlContent.setLayoutParams(flContentLayoutParams);
        } else if (mTitleManager != null) {
            LinearLayout.LayoutParams flTitleLayoutParams = (LinearLayout.LayoutParams) mFlTitle.getLayoutParams();
            flTitleLayoutParams.weight = 1;
            mFlTitle.setLayoutParams(flTitleLayoutParams);
        } else {
            LinearLayout.LayoutParams flContentLayoutParams = (LinearLayout.LayoutParams) mFlContent.getLayoutParams();
            flContentLayoutParams.weight = 1;
            mFlContent.setLayoutParams(flContentLayoutParams);
            mFlContent.setVisibility(View.VISIBLE);
        }

        if (mContentManager instanceof ContentViewpagerManager) {
            //viewpager内容不添加高度限制
        } else {
            // Each layout pass checks the height against two thirds of the screen, e.g. 1600px on
            // a 2400px-tall screen. The listener stays registered, so the cap is reapplied
            // whenever the view grows past it.
            mView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (mView.getHeight() > 2 * Utils.getScreenDispalyHeight(mView.getContext()) / 3) {
                        // The new FrameLayout params reset the width to match parent and drop any
                        // margin, so the bottom inset is reapplied below regardless of hasSpace.
                        mView.setLayoutParams(new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                2 * Utils.getScreenDispalyHeight(mView.getContext()) / 3));

                        if (isBottom) {
                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mView.getLayoutParams();
                            layoutParams.width = Utils.getScreenDispalyWidth(mView.getContext()) - Utils.convertDpToPixel(mView.getContext(), 30);
                            layoutParams.bottomMargin = Utils.convertDpToPixel(mView.getContext(), 15);
                            mView.setLayoutParams(layoutParams);
                        }

                        // The weight of the chosen slot is set again in the same order as above.
                        if (mContentManager != null) {
                            LinearLayout.LayoutParams flContentLayoutParams = (LinearLayout.LayoutParams) mFlContent.getLayoutParams();
                            flContentLayoutParams.weight = 1;
                            mFlContent.setLayoutParams(flContentLayoutParams);
                        } else if (mTitleManager != null) {
                            LinearLayout.LayoutParams flTitleLayoutParams = (LinearLayout.LayoutParams) mFlTitle.getLayoutParams();
                            flTitleLayoutParams.weight = 1;
                            mFlTitle.setLayoutParams(flTitleLayoutParams);
                        } else {
                            LinearLayout.LayoutParams flContentLayoutParams = (LinearLayout.LayoutParams) mFlContent.getLayoutParams();
                            flContentLayoutParams.weight = 1;
                            mFlContent.setLayoutParams(flContentLayoutParams);
                            mFlContent.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });//内容过高时将高度限制为屏幕高度的2/3
        }
    }

    public ShortcutDialog show(Context context) {
        if (context instanceof Activity) {
            // Returns null when the activity is finishing, so callers must handle a null dialog.
            if (((Activity) context).isFinishing()) return null;
        }

        ShortcutDialog mDialog = new ShortcutDialog(context, R.style.FamilyDialog);

        View view = View.inflate(context, R.layout.uipsecs_layout_family_dialog, null);
        LinearLayout mFlTitle = view.findViewById(R.id.ll_title);
        LinearLayout mFlContent = view.findViewById(R.id.ll_content);
        LinearLayout mFlFooter = view.findViewById(R.id.ll_footer);

        // A missing manager hides its slot with GONE so that it takes no space.
        if (mTitleManager != null) {
            View titleView = mTitleManager.getContentView();
            mFlTitle.addView(titleView);

            // addView has given the child layout params, so it can be stretched to the slot height
            // here.
            ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            titleView.setLayoutParams(layoutParams);
        } else {
            mFlTitle.setVisibility(View.GONE);
        }

        if (mContentManager != null) {
            // The dialog is handed to the content manager and the manager back to the dialog,
            // linking them both ways.
            View contentView = mContentManager.getContentView(mDialog);
            mFlContent.addView(contentView);
            mDialog.setContentViewPagerManager(mContentManager);

            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            contentView.setLayoutParams(layoutParams);
        } else {
            mFlContent.setVisibility(View.GONE);
        }

        if (mFooterManager != null) {
            mFlFooter.addView(mFooterManager.getContentView(mDialog));

            ViewGroup.LayoutParams layoutParams = mFlFooter.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mFlFooter.setLayoutParams(layoutParams);

            // The footer receives the content manager, which is null when no content was set.
            mFooterManager.handleData(mContentManager);
        } else {
            mFlFooter.setVisibility(View.GONE);
        }

        if (hasSpace) {
            view.setBackgroundResource(R.drawable.uispecs_bg_dialog_center);
        } else {
            view.setBackgroundResource(R.drawable.uispecs_bg_dialog_no_space);
        }

        // setContentView must come first, because setDialogSize reads and casts the view's layout
        // params, which the window assigns when the view is attached.
        mDialog.setContentView(view);
        setDialogSize(view, mFlContent, mFlTitle);

        if (isBottom) {
            // Bottom dialogs sit at the window bottom with the bottom animation and are flagged as
            // not centered; all others are centered.
            mDialog.getWindow().setGravity(Gravity.BOTTOM);
            mDialog.getWindow().setWindowAnimations(R.style.dialogBottomAnimation);
        } else {
            mDialog.getWindow().setGravity(Gravity.CENTER);
            mDialog.getWindow().setWindowAnimations(R.style.dialogCenterAnimation);
        }

        // The dim level is the value ColorUtil.alpha returns for a theme colour, scaled by 1/255,
        // so 128 gives about 0.5.
        mDialog.getWindow().setDimAmount(ColorUtil.INSTANCE.alpha(TyTheme.INSTANCE.B1().getN8()) / 255f);
        mDialog.setIsCenter(!isBottom);

        // The cancel flags are set after show(): a touch outside cancels only if cancleAble is
        // set, and the back key only if backCancelAble is set.
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(cancleAble);
        mDialog.setCancelable(backCancelAble);

        return mDialog;
    }
}
