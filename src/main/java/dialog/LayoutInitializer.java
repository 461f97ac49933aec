/*
 * Builds the dialog's view tree once, during DialogPlus construction. It finds the activity's
 * content view to use as the parent and inflates the base container without attaching it. It then
 * records the content container, outer container, grid, header and footer containers in
 * DialogConfig for the other helpers.
 */
package dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import per.xjx.grid.dialog.R;

/**
 * 初始化对话框布局
 */
public class LayoutInitializer
{
    
    /**
     * 布局加载，findViewById
     */
    public void bindViews(View contentContainer) {
        dialogPlus.getConfig().listView = (GridView) contentContainer.findViewById(R.id.dialogplus_list);
        dialogPlus.getConfig().headerContainer = (ViewGroup) contentContainer.findViewById(R.id.dialogplus_header_container);
        dialogPlus.getConfig().footerContainer = (ViewGroup) contentContainer.findViewById(R.id.dialogplus_footer_container);

    }
    
    private DialogPlus dialogPlus;
    LayoutInitializer(DialogPlus dialogPlus)
    {
        this.dialogPlus = dialogPlus;
        // context 必须是 Activity，对话框加到其内容视图上
        Activity activity =  (Activity) dialogPlus.getViewProvider().getContext();
        // Using the activity's content view makes the dialog a child of the activity's own layout
        // rather than a separate window.
        dialogPlus.getConfig().parentView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        
        // attachToRoot is false: parentView only supplies layout parameters here, and
        // DialogAnimator.showDialog adds the root later.
        dialogPlus.getConfig().root =(ViewGroup)LayoutInflater.from(dialogPlus.getConfig().context).inflate(R.layout.base_container,
                dialogPlus.getConfig().parentView, false);
        
        dialogPlus.getConfig().contentContainer = (ViewGroup)dialogPlus.getConfig().root
                .findViewById(R.id.dialogplus_content_container);
        
        dialogPlus.getConfig().outmostContainer = (LinearLayout) dialogPlus.getConfig().root
                .findViewById(R.id.dialogplus_outmost2_container);
        // Passing root lets the three lookups in bindViews search the whole inflated tree.
        bindViews(dialogPlus.getConfig().root);
    }
    
}
