/*
 * Gives the rest of the dialog read access to DialogConfig and derives values from it. Animations
 * fall back to gravity-based defaults when their resource is -1, margins resolve -1 entries by
 * gravity, and createMarginParams builds fresh root layout params. getOnItemClickListener and
 * getOnScrollListener return null.
 */
package dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import java.util.ArrayList;

import app.listener.Callback;
import app.listener.OnItemClickListener;
import app.listener.OnScrollListener;
import per.xjx.grid.dialog.R;
import resource.ResourceHelper;

/**
 * 从配置中提供视图、动画和监听器
 */
public class ViewProvider
{
    
    public FrameLayout.LayoutParams getLayoutParams()
    {
        return dialogPlus.getConfig().layoutParams;
    }
    
    
    public Context getContext()
    {
        return dialogPlus.getConfig().context;
    }
    
        public View getListView()
    {
        return dialogPlus.getConfig().listView;
    }
    
    
    // 获取 header 视图，供 builder 使用
    public View createHeaderView()
    {
        // Hands ResourceHelper both headerRes (-1 by default) and the view stored by
        // setHeaderView.
        return ResourceHelper.getView(dialogPlus.getConfig().context, dialogPlus.getConfig().headerRes, dialogPlus.getConfig().headerView);
    }
    
    public Animation getInAnimation()
    {
        // -1 is the unset marker; any other value is loaded directly as an animation resource.
        int in = dialogPlus.getConfig().inAnimationRes == -1 ? ResourceHelper.getAnimationResource(dialogPlus.getConfig().gravity, true) : dialogPlus.getConfig().inAnimationRes;
        return AnimationUtils.loadAnimation(dialogPlus.getConfig().context, in);
    }
    
    public OnItemClickListener getOnItemClickListener()
    {
        return null;
    }
    
    public OnScrollListener getOnScrollListener()
    {
        return null;
    }
    
    public ArrayList getOnClickListeners()
    {
        return dialogPlus.getConfig().onClickListeners;
    }
    
    public Callback getOnDismissListener()
    {
        return dialogPlus.getConfig().onDismissListener;
    }
    
    public Animation getOutAnimation()
    {
        int out = dialogPlus.getConfig().outAnimationRes == -1 ? ResourceHelper.getAnimationResource(dialogPlus.getConfig().gravity, false) : dialogPlus.getConfig().outAnimationRes;
        return AnimationUtils.loadAnimation(dialogPlus.getConfig().context, out);
    }
    
    public boolean isCancelable()
    {
        return dialogPlus.getConfig().cancelable;
    }
    
    /**
     * Checks if DialogPlus is already attached
     *
     * @return attached value
     */
    public boolean isAttached()
    {
        // Searches by id anywhere under the parent view; any non-null hit counts as attached.
        return dialogPlus.getConfig().parentView.findViewById(R.id.dialogplus_outmost_container) != null;
    }
    
    int[] getPadding()
    {
        return dialogPlus.getConfig().padding;
    }
    
    int getOverlayColor()
    {
        return dialogPlus.getConfig().overlayColor;
    }
    
    
    FrameLayout.LayoutParams createMarginParams()
    {
        // A new object is built on each call, so changes made to it never reach the config.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(dialogPlus.getConfig().contentMargins[0], dialogPlus.getConfig().contentMargins[1], dialogPlus.getConfig().contentMargins[2], dialogPlus.getConfig().contentMargins[3]);
        return params;
    }
    
    
    
    int[] getMargins()
    {
        int defaultCenterMargin = dialogPlus.getConfig().context.getResources().getDimensionPixelSize(R.dimen.dialogplus_default_center_margin);
        
        for (int i = 0, ilen = dialogPlus.getConfig().margins.length ; i < ilen ; i++)
        {
            // Resolved values are written back into config.margins, so the -1 markers are replaced
            // on the first call and a later gravity change will not resolve them again. For CENTER
            // with a default of 48, [-1, 20, -1, -1] becomes [48, 20, 48, 48].
            dialogPlus.getConfig().margins[i] = resolveMargin(dialogPlus.getConfig().gravity, dialogPlus.getConfig().margins[i], defaultCenterMargin);
        }
        // Returns the config's own array, so writes by the caller change the config.
        return dialogPlus.getConfig().margins;
    }
    
    
    private final DialogPlus dialogPlus;
    ViewProvider(DialogPlus dialogPlus)
    {
        this.dialogPlus = dialogPlus;
    }
    
    private int resolveMargin(int gravity, int margin, int defaultCenterMargin)
    {
        // Under any other gravity, unset sides become 0; explicit values, including 0, pass
        // through unchanged in both branches.
        if (gravity == Gravity.CENTER)
        {
            return margin == -1 ? defaultCenterMargin : margin;
        } else
        {
            return margin == -1 ? 0 :  margin;
        }
    }

    
}
