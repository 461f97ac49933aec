/*
 * Binds a settings layout that has no variables and no observed data. The constructor maps the
 * views registered by id into an 18-slot array and passes them to BaseBinding. executeBindings
 * just clears the dirty flag, so setting the views' contents is left to the caller.
 */
package app.ui;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class SettingsBinding extends BaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Keys are raw view ids and values are array slots 1 to 17; slot 0 is not listed and is
        // read as the root layout in the constructor.
        sViewsWithIds.put(2131297748, 1);
        sViewsWithIds.put(2131297856, 2);
        sViewsWithIds.put(2131297832, 3);
        sViewsWithIds.put(2131297862, 4);
        sViewsWithIds.put(2131297899, 5);
        sViewsWithIds.put(2131297878, 6);
        sViewsWithIds.put(2131297904, 7);
        sViewsWithIds.put(2131296468, 8);
        sViewsWithIds.put(2131296471, 9);
        sViewsWithIds.put(2131296482, 10);
        sViewsWithIds.put(2131296451, 11);
        sViewsWithIds.put(2131296452, 12);
        sViewsWithIds.put(2131296749, 13);
        sViewsWithIds.put(2131296741, 14);
        sViewsWithIds.put(2131296466, 15);
        sViewsWithIds.put(2131297724, 16);
        sViewsWithIds.put(2131297711, 17);
    }

    @NonNull
    private final ConstraintLayout layoutRoot;

    private long dirtyFlags = -1L;

    public SettingsBinding(DataBindingComponent component, View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 18, sIncludes, sViewsWithIds));
    }

    /**
     * Nothing is bound, so a pass only clears the pending state that hasPendingBindings reports.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags == 0L) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 1 is the only flag used; it keeps hasPendingBindings true until the rebind runs.
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields are registered anywhere in this class, so no field change ever calls
        // for a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts every variable id and value without storing any of them.
        return true;
    }

    private SettingsBinding(DataBindingComponent component, View view, Object[] viewBindings) {
        // Each view's class is fixed by the cast at its argument position, and index 0 is left for
        // the root.
        super(component, view, 0, (Button) viewBindings[11], (Button) viewBindings[12], (Button) viewBindings[15],
                (Button) viewBindings[8], (Button) viewBindings[9], (Button) viewBindings[10],
                (EditText) viewBindings[14], (EditText) viewBindings[13], (TextView) viewBindings[16],
                (TextView) viewBindings[1], (TextView) viewBindings[17], (EditText) viewBindings[3],
                (EditText) viewBindings[2], (EditText) viewBindings[4], (EditText) viewBindings[6],
                (EditText) viewBindings[5], (Button) viewBindings[7]);
        layoutRoot = (ConstraintLayout) viewBindings[0];
        layoutRoot.setTag(null);
        setRootTag(view);
        invalidateAll();
    }
}
