/*
 * Offers chainable setters that write into the dialog's DialogConfig and return the builder.
 * setHeaderView also builds the header through ViewProvider, wires click handling onto it and
 * swaps it into the header container, which LayoutInitializer located during construction. Each
 * click fans out to all registered ItemActionListeners.
 */
package dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.Arrays;

import app.listener.Callback;
import app.listener.ItemActionListener;

public class DialogPlusBuilder
{
    
    DialogPlus dialogPlus;
    
    DialogPlusBuilder(DialogPlus dialogPlus)
    {
        this.dialogPlus = dialogPlus;
        // -1 表示边距未设置，显示时按 gravity 取默认值
        Arrays.fill(dialogPlus.getConfig().margins,-1);
    }
    
    
    /**
     * Walks the view tree depth first, handling children from last to first and then the view
     * itself. Only views with an id other than -1 get a handler, and AdapterView subclasses are
     * skipped because they throw when given one.
     */
    private void attachClickListeners(View view)
    {
        if (view == null)
        {
            return;
        }
        
        if (view instanceof ViewGroup)
        {
            ViewGroup parent = (ViewGroup) view;
            for (int i = parent.getChildCount() - 1 ; i >= 0 ; i--)
            {
                attachClickListeners(parent.getChildAt(i));
            }
        }
        
        if (view.getId() != -1 && !(view instanceof AdapterView))
        {
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (dialogPlus.getViewProvider().getOnClickListeners().size() == 0)
                    {
                        return;
                    }
                    
                    // The list is read at click time, so listeners added after setHeaderView still
                    // receive clicks.
                    for (ItemActionListener onClickListener : (ArrayList<ItemActionListener>) dialogPlus.getViewProvider().getOnClickListeners())
                    {
                        onClickListener.onItemAction(dialogPlus, v);
                    }
                }
            });
        }
    }
    
    public DialogPlusBuilder addClickListener(ItemActionListener onClickListener)
    {
        dialogPlus.getConfig().onClickListeners.add(onClickListener);
        return this;
    }
    
    
    public DialogPlusBuilder setGravity(int gravity)
    {
        dialogPlus.getConfig().gravity = gravity;
        // Keeps the stored gravity and the content layout gravity in step; the stored value also
        // selects the default animations and margins.
        dialogPlus.getConfig().layoutParams.gravity = gravity;
        return this;
    }
    
    public DialogPlusBuilder setHeaderView(View headerView)
    {
        dialogPlus.getConfig().headerView = headerView;
        View header = dialogPlus.getViewProvider().createHeaderView();
        if (header != null)
        {
            attachClickListeners(header);
            // Clearing first leaves at most one header view in the container when this is called
            // repeatedly.
            dialogPlus.getConfig().headerContainer.removeAllViews();
            dialogPlus.getConfig().headerContainer.addView(header);
        }
        return this;
    }
    
    public DialogPlusBuilder setOnDismissListener(Callback listener)
    {
        dialogPlus.getConfig().onDismissListener = listener;
        return this;
    }
    

}
