/*
 * Assembles and shows a dialog from up to three pluggable parts, a title, a content area and a
 * footer, each supplied by a manager object. Builder fills in the parts and layout options. show
 * inflates a shared frame, puts each part's view into its slot or hides the slot, then sizes and
 * positions the window. The footer is handed the content manager through handleData. Sizing caps
 * the frame at two thirds of the screen height unless the content is a ViewPager.
 */
package com.tuya.smart.uispecs.component.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tuya.smart.theme.TyTheme;
import com.tuya.smart.theme.config.util.ColorUtil;
import com.tuya.smart.uispecs.R;
import com.tuya.smart.uispecs.component.util.Utils;

public class FamilyDialog {
    protected IFooterManager mFooterManager;
    protected ITitleManager mTitleManager;
    protected IContentManager mContentManager;
    protected boolean isBottom = false;
    protected boolean cancleAble = false;
    protected boolean backCancelAble = true;
    protected boolean hasSpace = true;
    /**
     * Only values above zero are applied as the frame height, so the default -1 leaves the
     * layout's own height.
     */
    protected int fixedHeight = -1;

    /**
     * Bottom dialogs widen the window to the screen width and, with hasSpace, sit 15dp in from the
     * left, right and bottom edges. A fixed height, when set, overrides the height in both the
     * bottom and centered cases.
     */
    private void setDialogSize(Dialog dialog, View mView, LinearLayout mFlContent, LinearLayout mFlTitle) {

        if (isBottom) {
            ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams) mView.getLayoutParams();
            setMatchWidthDialog(dialog);
            if (hasSpace) {
                mParams.leftMargin = Utils.convertDpToPixel(mView.getContext(), 15);
                mParams.rightMargin = Utils.convertDpToPixel(mView.getContext(), 15);
                mParams.bottomMargin = Utils.convertDpToPixel(mView.getContext(), 15);
            }
            if (isBottom && !hasSpace) {
                // A bottom sheet without the gap drops any minimum height.
                mView.setMinimumHeight(0);
            }

            if (fixedHeight > 0) {
                mParams.height = fixedHeight;
            }
            mView.setLayoutParams(mParams);
        } else {
            ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams) mView.getLayoutParams();

            if (fixedHeight > 0) {
                mParams.height = fixedHeight;
            }

            mView.setLayoutParams(mParams);
        }

        //尽可能伸展到最大，根据布局设置layout_weight=1
        if (mContentManager != null) {
            LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) mFlContent.getLayoutParams();
            contentParams.weight = 1;
            mFlContent.setLayoutParams(contentParams);
        } else if (mTitleManager != null) {
            LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) mFlTitle.getLayoutParams();
            contentParams.weight = 1;
            mFlTitle.setLayoutParams(contentParams);
        } else {
            LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) mFlContent.getLayoutParams();
            contentParams.weight = 1;
            mFlContent.setLayoutParams(contentParams);
            mFlContent.setVisibility(View.VISIBLE);
        }

        //ViewPager内容不做高度限制
        if (!(mContentManager instanceof ContentViewpagerManager)) {
            mView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // This is checked on every layout pass. For example, a display height of
                    // 1920px gives a cap of 1280px, so a 1500px frame is reset to 1280px tall
                    // while a 1200px frame is left alone.
                    int viewHeight = mView.getHeight();
                    final int screenHeight = Utils.getScreenDispalyHeight(mView.getContext()) * 2 / 3;

                    //超过界面的2/3
                    if (viewHeight > screenHeight) {
                        // The new FrameLayout params replace the old ones and drop the 15dp
                        // margins. For a spaced bottom dialog the width is narrowed by 30dp (15dp
                        // each side) and the bottom margin is set again below.
                        mView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, screenHeight));
                        if (isBottom && hasSpace) {
                            ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams) mView.getLayoutParams();
                            int screenWidth = Utils.getScreenDispalyWidth(mView.getContext()) - Utils.convertDpToPixel(mView.getContext(), 30);
                            mParams.width = screenWidth;
                            mParams.bottomMargin = Utils.convertDpToPixel(mView.getContext(), 15);
                            mView.setLayoutParams(mParams);
                        }

                        //尽可能伸展到最大，根据布局设置layout_weight=1
                        if (mContentManager != null) {
                            // This repeats the slot choice from setDialogSize after the frame has
                            // been given its capped height.
                            LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) mFlContent.getLayoutParams();
                            contentParams.weight = 1;
                            mFlContent.setLayoutParams(contentParams);
                        } else if (mTitleManager != null) {
                            LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) mFlTitle.getLayoutParams();
                            contentParams.weight = 1;
                            mFlTitle.setLayoutParams(contentParams);
                        } else {
                            LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) mFlContent.getLayoutParams();
                            contentParams.weight = 1;
                            mFlContent.setLayoutParams(contentParams);
                            mFlContent.setVisibility(View.VISIBLE);
                        }

                    }
                }
            });
        }

    }


    private void setMatchWidthDialog(Dialog dialog) {
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            // Only the width is forced to the screen width, and the other window attributes are
            // written back unchanged.
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = Utils.getScreenWidth(dialog.getContext());
            dialog.getWindow().setAttributes(lp);
        }
    }


    /**
     * Returns null without building anything when the context is an Activity that is finishing.
     * Each call inflates a new frame and asks the managers for their views again.
     */
    public CustomDialog show(Context context) {
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return null;
            }
        }
        final CustomDialog dialog = new CustomDialog(context, R.style.FamilyDialog);
        View mView = View.inflate(context, R.layout.uipsecs_layout_family_dialog, null);

        LinearLayout mFlTitle = mView.findViewById(R.id.ll_title);
        LinearLayout mFlContent = mView.findViewById(R.id.ll_content);
        LinearLayout mFlFooter = mView.findViewById(R.id.ll_footer);

        //设置标题布局
        if (null != mTitleManager) {
            View mTitleView = mTitleManager.getContentView();
            mFlTitle.addView(mTitleView);
            ViewGroup.LayoutParams mTitleParams = mTitleView.getLayoutParams();
            //尽可能伸展到最大，高度设置为MATCH_PARENT
            mTitleParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mTitleView.setLayoutParams(mTitleParams);
        } else {
            mFlTitle.setVisibility(View.GONE);
        }

        //设置内容布局
        if (null != mContentManager) {
            View mContentView = mContentManager.getContentView(dialog);
            mFlContent.addView(mContentView);
            dialog.setContentViewPagerManager(mContentManager);
            ViewGroup.LayoutParams mContentParams = mContentView.getLayoutParams();
            //尽可能伸展到最大，高度设置为MATCH_PARENT
            mContentParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mContentView.setLayoutParams(mContentParams);
        } else {
            mFlContent.setVisibility(View.GONE);
        }

        //footer高度自适应
        if (null != mFooterManager) {
            mFlFooter.addView(mFooterManager.getContentView(dialog));
            ViewGroup.LayoutParams mFooterParams = mFlFooter.getLayoutParams();
            //高度自适应，高度设置为WRAP_CONTENT
            mFooterParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mFlFooter.setLayoutParams(mFooterParams);
            // Runs after the content view is added and passes the content manager, which is null
            // when no content was set.
            mFooterManager.handleData(mContentManager);
        } else {
            mFlFooter.setVisibility(View.GONE);
        }

        // 根据是否有背景间隙选择背景
        mView.setBackgroundResource(hasSpace ? R.drawable.uispecs_bg_dialog_center : R.drawable.uispecs_bg_dialog_no_space);

        dialog.setContentView(mView);

        // mView is inflated without a parent, so it only gets layout params from setContentView.
        // setDialogSize casts those params and must run after it.
        setDialogSize(dialog, mView, mFlContent, mFlTitle);
        if (isBottom) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setWindowAnimations(R.style.dialogBottomAnimation);
        } else {
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setWindowAnimations(R.style.dialogCenterAnimation);
        }
        // Dim strength follows the alpha of the theme's N8 color: an alpha of 128 gives 128/255,
        // about 0.5.
        dialog.getWindow().setDimAmount(((float) ColorUtil.INSTANCE.alpha(TyTheme.INSTANCE.B1().getN8())) / 255.0f);
        dialog.setIsCenter(!isBottom);
        dialog.show();
        // The cancel flags are applied after show. By default touching outside does not dismiss
        // the dialog, while the back key does.
        dialog.setCanceledOnTouchOutside(cancleAble);
        dialog.setCancelable(backCancelAble);
        return dialog;
    }


    public static class Builder {
        private FamilyDialog mFamilyDialogUtils;

        /**
         * Each create starts a fresh FamilyDialog. The setters below write straight into it and
         * build returns that same object, so changes made after build still affect it.
         */
        public static Builder create() {
            FamilyDialog mBuilder = new FamilyDialog();
            Builder mFamilyDialogBuilder = new Builder();
            mFamilyDialogBuilder.init(mBuilder);
            return mFamilyDialogBuilder;
        }

        private void init(FamilyDialog mProductDialogUtils) {
            this.mFamilyDialogUtils = mProductDialogUtils;
        }

        public Builder TitleBuild(ITitleManager mTitleManager) {
            this.mFamilyDialogUtils.mTitleManager = mTitleManager;
            return this;
        }

        public Builder ContentBuild(IContentManager mContentManager) {
            this.mFamilyDialogUtils.mContentManager = mContentManager;
            return this;
        }

        public Builder FooterBuild(IFooterManager mFooterManager) {
            this.mFamilyDialogUtils.mFooterManager = mFooterManager;
            return this;
        }

        /**
         * Boolean parameters here are unboxed on assignment, so passing null throws
         * NullPointerException.
         */
        public Builder isFromBottom(Boolean isBottom) {
            this.mFamilyDialogUtils.isBottom = isBottom;
            return this;
        }

        public Builder CancelBuild(Boolean cancel) {
            this.mFamilyDialogUtils.cancleAble = cancel;
            return this;
        }

        public Builder BackCancelBuild(Boolean cancel) {
            this.mFamilyDialogUtils.backCancelAble = cancel;
            return this;
        }

        public Builder hasSpace(boolean hasSpace) {
            this.mFamilyDialogUtils.hasSpace = hasSpace;
            return this;
        }

        public Builder setFixedHeight(int height) {
            this.mFamilyDialogUtils.fixedHeight = height;
            return this;
        }

        public FamilyDialog build() {
            return this.mFamilyDialogUtils;
        }
    }
}
