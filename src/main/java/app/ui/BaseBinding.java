/*
 * Holds the debug settings views as public final fields, filled once by the constructor from
 * arguments whose names follow the layout ids. component and localFieldCount go straight to
 * ViewDataBinding. A subclass must pass the views in the constructor's exact order, because
 * several arguments share a type and a swap would compile but wire the wrong view.
 */
package app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * The views of the debug settings layout (a_debug_set_url), named by what DebugSetUrlActivity
 * does with them; SettingsBinding hands them over in this order.
 */
public abstract class BaseBinding extends ViewDataBinding {
    public final Button brightnessOn;
    public final Button brightnessOff;
    public final Button im;
    public final Button selectLocation;
    public final Button selectMedia;
    public final Button scan;
    public final EditText friendId;
    public final EditText imUserId;
    public final TextView download;
    public final TextView switchUrl;
    public final TextView versionInfo;
    public final EditText enterUrl;
    public final EditText familyUrl;
    public final EditText keyUrl;
    public final EditText mineUrl;
    public final EditText serverUrl;
    public final Button confirm;

    /**
     * The argument names follow the layout ids, but the fields are named by use: btnBright is
     * brightnessOn, btnBrightness is brightnessOff, btnPicker is selectMedia, btnTest is scan,
     * tvUrl is switchUrl and uiTestHome is confirm.
     */
    protected BaseBinding(DataBindingComponent component, View root, int localFieldCount,
                          Button btnBright, Button btnBrightness, Button btnIm, Button btnLocation,
                          Button btnPicker, Button btnTest, EditText etFriendId, EditText etUserId,
                          TextView tvDownload, TextView tvUrl, TextView tvVersion, EditText uiEnterURL,
                          EditText uiFamilyURL, EditText uiKeyURL, EditText uiMineURL,
                          EditText uiServerURL, Button uiTestHome) {
        super(component, root, localFieldCount);
        brightnessOn = btnBright;
        brightnessOff = btnBrightness;
        im = btnIm;
        selectLocation = btnLocation;
        selectMedia = btnPicker;
        scan = btnTest;
        friendId = etFriendId;
        imUserId = etUserId;
        download = tvDownload;
        switchUrl = tvUrl;
        versionInfo = tvVersion;
        enterUrl = uiEnterURL;
        familyUrl = uiFamilyURL;
        keyUrl = uiKeyURL;
        mineUrl = uiMineURL;
        serverUrl = uiServerURL;
        confirm = uiTestHome;
    }
}
