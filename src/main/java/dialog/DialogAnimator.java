/*
 * Runs the show and dismiss sequences for a DialogPlus, reading views and settings from its
 * DialogConfig through ViewProvider. showDialog applies layout parameters, margins and padding. It
 * installs back-key and outside-touch handlers that route to animateDismiss when the dialog is
 * cancelable, then adds the root to the parent view and plays the in animation. animateDismiss
 * plays the out animation; once it ends, the root is removed, the animating flag is cleared and
 * the dismiss listener is notified. The shared animating flag keeps a second dismiss from starting
 * while one is running.
 */
package dialog;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import per.xjx.grid.dialog.R;

public class DialogAnimator
{
    
    /**
     * 1.关闭：播放退出动画，结束后移除视图
     */
    public void animateDismiss()
    {
        // Guards against overlapping dismissals, since the back-key and touch handlers can call
        // this again while the out animation is still playing.
        if (dialogPlus.getConfig().animating)
        {
            return;
        }
        
        Animation animation = dialogPlus.getViewProvider().getOutAnimation();
        animation.setAnimationListener(new Animation.AnimationListener()
        {
            public void onAnimationStart(Animation animation)
            {
            
            }
            
            public void onAnimationEnd(Animation animation)
            {
                // Posting moves the removal out of the animation-end callback into a later message
                // on the parent view's queue.
                dialogPlus.getConfig().parentView.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        dialogPlus.getConfig().parentView.removeView(dialogPlus.getConfig().root);
                        
                        // Cleared only after the root is removed, so a dismiss request arriving in
                        // between is still ignored.
                        dialogPlus.getConfig().animating = false;
                        
                        // 在移除 view 之后再回调
                        if (dialogPlus.getViewProvider().getOnDismissListener() != null)
                        {
                            dialogPlus.getViewProvider().getOnDismissListener().onItemReady(dialogPlus);
                        }
                    }
                });
            }
            
            public void onAnimationRepeat(Animation animation)
            {
            }
        });
        
        dialogPlus.getConfig().contentContainer.startAnimation(animation);
        // Set on the calling thread right after the animation starts, before any end callback can
        // run, so the guard above is already active.
        dialogPlus.getConfig().animating = true;
    }
    
    
    /**
     * 2.所属的对话框
     */
    private DialogPlus dialogPlus;
    
    public DialogAnimator(DialogPlus dialogPlus)
    {
        this.dialogPlus = dialogPlus;
    }
    
    /**
     * 3.显示
     */
    public void showDialog()
    {
        // 1.关联布局 都设置好布局参数
        dialogPlus.getConfig().root.setLayoutParams(dialogPlus.getViewProvider().createMarginParams());
        dialogPlus.getConfig().root.setBackgroundResource(dialogPlus.getViewProvider().getOverlayColor());
        dialogPlus.getConfig().contentContainer.setLayoutParams(dialogPlus.getViewProvider().getLayoutParams());
        // 2.外部容器设置阴影和间距
        View outmostContainer = dialogPlus.getConfig().root.findViewById(R.id.dialogplus_outmost2_container);
        outmostContainer.setBackgroundResource(dialogPlus.getConfig().shadowColor);
        // getMargins also rewrites any -1 entries of the config in place, so later calls see the
        // resolved values; they are applied in left, top, right, bottom order.
        int[] margins = dialogPlus.getViewProvider().getMargins();
        ViewGroup.MarginLayoutParams outmostParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        outmostParams.setMargins(margins[0], margins[1], margins[2], margins[3]);
        outmostContainer.setLayoutParams(outmostParams);
        // 3.内部容器
        int[] padding = dialogPlus.getViewProvider().getPadding();
        View gridview = dialogPlus.getViewProvider().getListView();
        gridview.setPadding(padding[0], padding[1], padding[2], padding[3]);
        
        // 4.网格列数
        dialogPlus.getConfig().listView.setNumColumns(dialogPlus.getConfig().columnCount);
        // 5.返回键处理
        dialogPlus.getConfig().listView.setOnKeyListener(new View.OnKeyListener()
        {
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // The back key reaches this listener for both key down and key up, so
                // animateDismiss can be called twice, and the animating guard turns the second
                // call into a no-op. Returning true consumes the back key even when the dialog is
                // not cancelable.
                switch (keyCode)
                {
                    case KeyEvent.KEYCODE_BACK:
                    {
                        dialogPlus.getViewProvider().getOnItemClickListener();
                        if (dialogPlus.getViewProvider().isCancelable())
                        {
                            dialogPlus.getViewProvider().getOnScrollListener();
                            
                            dialogPlus.getAnimator().animateDismiss();
                        }
                        
                        return true;
                    }
                }
                // Any other key returns false and goes on to normal handling.
                return false;
            }
        });
        // 6.空的适配器
        dialogPlus.getConfig().listView.setAdapter(new BaseAdapter()
        {
            @Override
            public int getCount()
            {
                // A count of zero leaves the grid with no items to show.
                return 0;
            }
            
            @Override
            public Object getItem(int position)
            {
                return null;
            }
            
            @Override
            public long getItemId(int position)
            {
                return 0L;
            }
            
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                return null;
            }
        });
        
        // 7.点击外部区域关闭
        View outmostBackground = dialogPlus.getConfig().root;
        outmostBackground.setOnTouchListener(new View.OnTouchListener()
        {
            
            public boolean onTouch(View v, MotionEvent event)
            {
                
                // Only ACTION_DOWN is acted on, so a single tap leads to at most one dismiss
                // request from this handler.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    if (dialogPlus.getViewProvider().isCancelable())
                    {
                        dialogPlus.getViewProvider().getOnScrollListener();
                        
                        // 动画，结束后 会移除视图
                        dialogPlus.getAnimator().animateDismiss();
                    }
                }
                
                // Returning false lets the view's own touch handling still run for the event.
                return false;
            }
        });
        
        // show by adding view to root view.
        if (dialogPlus.getViewProvider().isAttached())
        {
            // When already attached, the settings above have still been reapplied, but the root is
            // not added again and the in animation does not replay.
            return;
        }
        
        dialogPlus.getConfig().parentView.addView(outmostBackground);
        Animation animation = dialogPlus.getViewProvider().getInAnimation();
        dialogPlus.getConfig().contentContainer.startAnimation(animation);
        dialogPlus.getConfig().contentContainer.requestFocus();
    }
}
