/*
 * Holds the mutable state of one dialog, which the other classes in this package read and write
 * directly through DialogPlus.getConfig. Defaults are: cancelable, one column, bottom gravity,
 * zero padding and zero content margins. The two animation resources and headerRes start at -1 as
 * an unset marker, and so do the margins once DialogPlusBuilder's constructor has run.
 */
package dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import app.listener.Callback;
import per.xjx.grid.dialog.R;

public class DialogConfig {

    /**
     * 1.触摸外部、返回按钮时是否可关闭
     */
    boolean cancelable = true;
    /**
     * core view(最中心容器核心)
     */
    GridView listView;
    /**
     * 2.核心容器动画，-1 表示按 gravity 取默认动画
     */

    
    int outAnimationRes = -1;
    /**
     * While both stay -1, ViewProvider derives the in and out animations from gravity.
     */
    int inAnimationRes = -1;
    /**
     * 4.外部容器（带阴影和间距）
     */
    int shadowColor = R.color.dialogplus_card_shadow;
    /**
     * 根节点的遮罩背景
     */
    int overlayColor = R.color.dialogplus_black_overlay;
    /**
     * 5.根节点和内容容器
     */
    ViewGroup root, contentContainer;
    LinearLayout outmostContainer;
    int columnCount = 1;
    final int[] padding = new int[4];
    /**
     * 8.关闭动画进行中
     */
    boolean animating;

    ViewGroup parentView;
    // Context record
    Context context;

    DialogConfig(Context context) {
        this.context = context;
    }
    
    /**
     * 顶部模块head 的状态
     */
    public ViewGroup headerContainer;
    public View headerView;
    int headerHeight = ViewGroup.LayoutParams.MATCH_PARENT;
    /**
     * 底部模块footer
     */
    public ViewGroup footerContainer;
    final int footerLayoutRes = R.layout.grid_dialog_default_footer;
    final int headerLayoutRes = R.layout.grid_dialog_default_header;
    int headerRes = -1;
    /**
     * Changing this field alone leaves layoutParams untouched; setGravity updates both.
     */
    int gravity = Gravity.BOTTOM;

    /**
     * Applied to the root's layout params by ViewProvider.createMarginParams, in left, top, right,
     * bottom order.
     */
    final int[] contentMargins = new int[4];

    public ArrayList onCancelListeners = new ArrayList();
    
    /**
     * A raw list whose entries DialogPlusBuilder reads back as ItemActionListener, so anything
     * else placed here fails with a cast error when a click happens.
     */
    ArrayList onClickListeners = new ArrayList();
    
    Callback onDismissListener;
    
    final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
    /**
     * -1 表示使用默认边距，见 {@link ViewProvider#getMargins()}
     */
    final int[] margins = new int[4];

}
