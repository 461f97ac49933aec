/*
 * Binds a device screen to a DeviceViewModel. The constructor collects views into a 48-slot array,
 * passes them to AbstractLayoutBinding and schedules a full bind. setViewModel, or a change in
 * either observed LiveData, sets a bit in dirtyFlags and requests a rebind. executeBindings then
 * takes the bits, re-registers the LiveData it reads, and writes the MAC address into macText and
 * a connection status string into statusText. onFieldChange routes LiveData callbacks by the slot
 * numbers used in executeBindings.
 */
package app.ui;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.library.baseAdapters.BR;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.example.hxjblinklibrary.prisavo.scanner.HxjBluetoothDevice;

import app.viewmodel.DeviceViewModel;

public class ConnectedDeviceBinding extends AbstractLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout view ids to slots in the array built by mapBindings; slots 0, 1 and 2 are not
     * listed here and are read as the root, macText and statusText in the constructor.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.tailBar, 3);
        sViewsWithIds.put(R.id.list, 4);
        sViewsWithIds.put(R.id.chkOne, 5);
        sViewsWithIds.put(R.id.chkFive, 6);
        sViewsWithIds.put(R.id.chkSix, 7);
        sViewsWithIds.put(R.id.chkTwo, 8);
        sViewsWithIds.put(R.id.chkSeven, 9);
        sViewsWithIds.put(R.id.chkThree, 10);
        sViewsWithIds.put(R.id.chkAll, 11);
        sViewsWithIds.put(R.id.chkFour, 12);
        sViewsWithIds.put(R.id.clearButton, 13);
        sViewsWithIds.put(R.id.deleteButton, 14);
        sViewsWithIds.put(R.id.disconnectButton, 15);
        sViewsWithIds.put(R.id.readButton, 16);
        sViewsWithIds.put(R.id.tvNotification, 17);
        sViewsWithIds.put(R.id.shareButton, 18);
        sViewsWithIds.put(R.id.saveButton, 19);
        sViewsWithIds.put(R.id.tvFindRemote, 20);
        sViewsWithIds.put(R.id.addButton, 21);
        sViewsWithIds.put(R.id.scGjrs, 22);
        sViewsWithIds.put(R.id.tvGjrs, 23);
        sViewsWithIds.put(R.id.scGlbj, 24);
        sViewsWithIds.put(R.id.scSettings, 25);
        sViewsWithIds.put(R.id.wyMac, 26);
        sViewsWithIds.put(R.id.checkButton, 27);
        sViewsWithIds.put(R.id.sortButton, 28);
        sViewsWithIds.put(R.id.refreshButton, 29);
        sViewsWithIds.put(R.id.connectButton, 30);
        sViewsWithIds.put(R.id.clearAllButton, 31);
        sViewsWithIds.put(R.id.contentLayout, 32);
        sViewsWithIds.put(R.id.wyName, 33);
        sViewsWithIds.put(R.id.etUserName, 34);
        sViewsWithIds.put(R.id.wyDescription, 35);
        sViewsWithIds.put(R.id.editButton, 36);
        sViewsWithIds.put(R.id.searchButton, 37);
        sViewsWithIds.put(R.id.cancelButton, 38);
        sViewsWithIds.put(R.id.llButtons, 39);
        sViewsWithIds.put(R.id.tvPassword, 40);
        sViewsWithIds.put(R.id.tvPassword1, 41);
        sViewsWithIds.put(R.id.tvPassword2, 42);
        sViewsWithIds.put(R.id.tvPassword3, 43);
        sViewsWithIds.put(R.id.tvPassword4, 44);
        sViewsWithIds.put(R.id.tvPassword5, 45);
        sViewsWithIds.put(R.id.tvPassword6, 46);
        sViewsWithIds.put(R.id.switchState, 47);
    }

    @NonNull
    private final ConstraintLayout layoutRoot;

    /**
     * Bit 1 means the device LiveData changed, 2 the connected LiveData changed, 4 the viewModel
     * was replaced, and 8 a full invalidate. Starting at -1 keeps hasPendingBindings true until
     * the first executeBindings.
     */
    private long dirtyFlags = -1L;

    public ConnectedDeviceBinding(DataBindingComponent component, View view) {
        // 48 is one more than the highest slot, 47, used in sViewsWithIds.
        this(component, view, ViewDataBinding.mapBindings(component, view, 48, sIncludes, sViewsWithIds));
    }

    private ConnectedDeviceBinding(DataBindingComponent component, View view, Object[] viewBindings) {
        // 2 is the number of observed LiveData slots, matching localFieldId 0 and 1 in
        // onFieldChange. Each argument's index picks the view: for example, slot 30 from
        // connectButton's id becomes connectButton, while slot 37 from searchButton's id becomes
        // disconnectButton.
        super(component, view, 2, (Button) viewBindings[30], (Button) viewBindings[37], (Button) viewBindings[31],
                (Button) viewBindings[27], (Button) viewBindings[36], (Button) viewBindings[21], (Button) viewBindings[14],
                (Button) viewBindings[5], (Button) viewBindings[15], (Button) viewBindings[19], (Button) viewBindings[29],
                (Button) viewBindings[16], (Button) viewBindings[38], (Button) viewBindings[7], (Button) viewBindings[12],
                (Button) viewBindings[13], (Button) viewBindings[9], (Button) viewBindings[6], (Button) viewBindings[8],
                (Button) viewBindings[28], (Button) viewBindings[11], (Button) viewBindings[18], (Button) viewBindings[10],
                (CheckBox) viewBindings[40], (CheckBox) viewBindings[41], (CheckBox) viewBindings[42],
                (CheckBox) viewBindings[43], (CheckBox) viewBindings[44], (CheckBox) viewBindings[45],
                (CheckBox) viewBindings[46], (ConstraintLayout) viewBindings[3], (ConstraintLayout) viewBindings[32],
                (AppCompatTextView) viewBindings[25], (AppCompatTextView) viewBindings[35], (EditText) viewBindings[22],
                (AppCompatTextView) viewBindings[24], (AppCompatTextView) viewBindings[34], (Guideline) viewBindings[26],
                (Guideline) viewBindings[33], (LinearLayout) viewBindings[39], (RecyclerView) viewBindings[4],
                (Switch) viewBindings[20], (Switch) viewBindings[17], (TextView) viewBindings[23], (TextView) viewBindings[1],
                (TextView) viewBindings[2], (TextView) viewBindings[47]);

        layoutRoot = (ConstraintLayout) viewBindings[0];
        layoutRoot.setTag(null);
        macText.setTag(null);
        statusText.setTag(null);

        // setRootTag stores this binding on the root view; invalidateAll then overwrites the
        // initial -1 with 8 and schedules the first executeBindings.
        setRootTag(view);
        invalidateAll();
    }

    private boolean onDeviceChanged(MutableLiveData<HxjBluetoothDevice> liveData, int fieldId) {
        // Only a whole-object change (BR._all), which is what a LiveData update reports, marks the
        // MAC for rebinding; returning true tells ViewDataBinding that a rebind is needed.
        if (fieldId == BR._all) {
            synchronized (this) {
                dirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    private boolean onStatusChanged(MutableLiveData<Boolean> liveData, int fieldId) {
        // Same rule as onDeviceChanged, but it sets bit 2, which reaches only the statusText
        // branch.
        if (fieldId == BR._all) {
            synchronized (this) {
                dirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean handled = true;
        // Variable id 1 is the viewModel variable and any other id is reported as unhandled; a
        // value that is not a DeviceViewModel throws ClassCastException at the cast.
        if (1 == variableId) {
            setViewModel((DeviceViewModel) variable);
        } else {
            handled = false;
        }
        return handled;
    }

    public void setViewModel(@Nullable DeviceViewModel viewModel) {
        // Bit 4 falls inside both masks in executeBindings, so a new viewModel refreshes macText
        // and statusText and re-registers both LiveData observers.
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId matches the first argument of updateLiveDataRegistration: 0 for the device
        // LiveData, 1 for the connected LiveData.
        switch (localFieldId) {
            case 0:
                return onDeviceChanged((MutableLiveData<HxjBluetoothDevice>) object, fieldId);
            case 1:
                return onStatusChanged((MutableLiveData<Boolean>) object, fieldId);
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long currentFlags;
        // Taking and clearing the bits under the lock means a change that lands during binding
        // sets fresh bits and triggers another pass instead of being lost.
        synchronized (this) {
            currentFlags = dirtyFlags;
            dirtyFlags = 0L;
        }

        DeviceViewModel viewModel = this.viewModel;
        String mac = null;
        Boolean isConnected = null;
        String status = null;

        // 0xd covers bits 1, 4 and 8, anything that can change the MAC; 0xe covers bits 2, 4 and 8
        // for the status. For example, a device-only update gives flags 1: 1 & 0xd is 1, so mac is
        // recomputed, while 1 & 0xe is 0, so statusText is left alone.
        if ((currentFlags & 0xfL) != 0L) {
            if ((currentFlags & 0xdL) != 0L) {
                LiveData<HxjBluetoothDevice> deviceLiveData = viewModel != null ? viewModel.getDevice() : null;
                // Re-registering on every pass follows the current viewModel's LiveData; with a
                // null viewModel, null is passed and the earlier observer in slot 0 is dropped.
                updateLiveDataRegistration(0, deviceLiveData);
                HxjBluetoothDevice device = deviceLiveData != null ? deviceLiveData.getValue() : null;
                mac = device != null ? device.getMac() : null;
            }

            if ((currentFlags & 0xeL) != 0L) {
                LiveData<Boolean> isConnectedLiveData = viewModel != null ? viewModel.getConnected() : null;
                updateLiveDataRegistration(1, isConnectedLiveData);
                isConnected = isConnectedLiveData != null ? isConnectedLiveData.getValue() : null;
                // A missing viewModel or an unset value counts as not connected, so statusText
                // gets one of the two strings and never null.
                isConnected = isConnected != null ? isConnected : false;
                if ((currentFlags & 0xeL) != 0L) {
                    currentFlags |= isConnected ? 32L : 16L;
                }
                status = isConnected ? "\u5df2\u8fde\u63a5" : "\u672a\u8fde\u63a5";
            }
        }

        if ((currentFlags & 0xdL) != 0L) {
            // mac is null when there is no viewModel or no device, and setText is then given null.
            TextViewBindingAdapter.setText(macText, mac);
        }

        if ((currentFlags & 0xeL) != 0L) {
            TextViewBindingAdapter.setText(statusText, status);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs: bit 8 alone already satisfies both masks, so every binding
            // reruns.
            dirtyFlags = 8L;
        }
        requestRebind();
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
}
