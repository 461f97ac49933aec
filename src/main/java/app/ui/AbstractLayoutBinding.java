/*
 * Declares the view references and the DeviceViewModel slot shared by the device layout bindings.
 * A subclass maps the inflated layout into an array and passes chosen entries to the single
 * constructor, which stores each one in a final public field. ViewDataBinding receives the binding
 * component, the root view and the count of observed fields. Callers reach views through these
 * fields, and the subclass fills viewModel and drives rebinding.
 */
package app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.viewmodel.DeviceViewModel;

/**
 * Leaves ViewDataBinding's binding methods to subclasses; ConnectedDeviceBinding supplies them and
 * decides which view fills each field.
 */
public abstract class AbstractLayoutBinding extends ViewDataBinding {
    /**
     * The twenty-three Button fields from here through helpButton are set once in the constructor.
     * Which view each one holds depends only on the array index the subclass passes, so a field
     * name need not match the view's layout id.
     */
    @NonNull
    public final Button connectButton;

    @NonNull
    public final Button disconnectButton;

    @NonNull
    public final Button sendButton;

    @NonNull
    public final Button readButton;

    @NonNull
    public final Button writeButton;

    @NonNull
    public final Button resetButton;

    @NonNull
    public final Button startButton;

    @NonNull
    public final Button stopButton;

    @NonNull
    public final Button saveButton;

    @NonNull
    public final Button clearButton;

    @NonNull
    public final Button testButton;

    @NonNull
    public final Button backButton;

    @NonNull
    public final Button nextButton;

    @NonNull
    public final Button prevButton;

    @NonNull
    public final Button okButton;

    @NonNull
    public final Button cancelButton;

    @NonNull
    public final Button refreshButton;

    @NonNull
    public final Button searchButton;

    @NonNull
    public final Button deleteButton;

    @NonNull
    public final Button addButton;

    @NonNull
    public final Button editButton;

    @NonNull
    public final Button shareButton;

    @NonNull
    public final Button helpButton;

    /**
     * Seven CheckBox fields, named by position only; the constructor stores them in argument
     * order, first to seventh.
     */
    @NonNull
    public final CheckBox firstCheckBox;

    @NonNull
    public final CheckBox secondCheckBox;

    @NonNull
    public final CheckBox thirdCheckBox;

    @NonNull
    public final CheckBox fourthCheckBox;

    @NonNull
    public final CheckBox fifthCheckBox;

    @NonNull
    public final CheckBox sixthCheckBox;

    @NonNull
    public final CheckBox seventhCheckBox;

    /**
     * Two ConstraintLayout fields; in ConnectedDeviceBinding neither is the inflated root, which
     * that subclass keeps separately as layoutRoot.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ConstraintLayout contentLayout;

    /**
     * Title, subtitle, label and hint are AppCompatTextView, while inputText is a plain EditText;
     * the constructor parameter types fix which view class each array entry is cast to.
     */
    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final AppCompatTextView subtitleText;

    @NonNull
    public final EditText inputText;

    @NonNull
    public final AppCompatTextView labelText;

    @NonNull
    public final AppCompatTextView hintText;

    /**
     * Guidelines only position other views inside a ConstraintLayout and draw nothing, yet they
     * are kept as fields like the rest.
     */
    @NonNull
    public final Guideline startGuideline;

    @NonNull
    public final Guideline endGuideline;

    @NonNull
    public final LinearLayout buttonBar;

    /**
     * RecyclerView reference for a list; no adapter is attached here.
     */
    @NonNull
    public final RecyclerView deviceList;

    /**
     * Two Switch fields, kept as the framework Switch rather than an AppCompat variant.
     */
    @NonNull
    public final Switch enableSwitch;

    @NonNull
    public final Switch toggleSwitch;

    /**
     * Plain TextView fields; in ConnectedDeviceBinding only macText and statusText receive bound
     * text, which is set in executeBindings.
     */
    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView macText;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final TextView rssiText;

    /**
     * Mutable and null until a subclass sets it, as ConnectedDeviceBinding.setViewModel does
     * before requesting a rebind; executeBindings there treats null as no device and not
     * connected.
     */
    protected DeviceViewModel viewModel;

    /**
     * Takes forty-seven views in a fixed order. Swapping two arguments of the same type still
     * compiles but puts a view in the wrong field, so any layout change must keep the subclass
     * call sites in step.
     */
    protected AbstractLayoutBinding(Object bindingComponent, View root, int localFieldCount, Button connectButton,
                                    Button disconnectButton, Button sendButton, Button readButton, Button writeButton,
                                    Button resetButton, Button startButton, Button stopButton, Button saveButton,
                                    Button clearButton, Button testButton, Button backButton, Button nextButton,
                                    Button prevButton, Button okButton, Button cancelButton, Button refreshButton,
                                    Button searchButton, Button deleteButton, Button addButton, Button editButton,
                                    Button shareButton, Button helpButton, CheckBox firstCheckBox,
                                    CheckBox secondCheckBox, CheckBox thirdCheckBox, CheckBox fourthCheckBox,
                                    CheckBox fifthCheckBox, CheckBox sixthCheckBox, CheckBox seventhCheckBox,
                                    ConstraintLayout rootLayout, ConstraintLayout contentLayout,
                                    AppCompatTextView titleText, AppCompatTextView subtitleText, EditText inputText,
                                    AppCompatTextView labelText, AppCompatTextView hintText, Guideline startGuideline,
                                    Guideline endGuideline, LinearLayout buttonBar, RecyclerView deviceList,
                                    Switch enableSwitch, Switch toggleSwitch, TextView nameText, TextView macText,
                                    TextView statusText, TextView rssiText) {
        // localFieldCount sizes ViewDataBinding's table of observed fields; ConnectedDeviceBinding
        // passes 2 for its two LiveData slots.
        super(bindingComponent, root, localFieldCount);
        this.connectButton = connectButton;
        this.disconnectButton = disconnectButton;
        this.sendButton = sendButton;
        this.readButton = readButton;
        this.writeButton = writeButton;
        this.resetButton = resetButton;
        this.startButton = startButton;
        this.stopButton = stopButton;
        this.saveButton = saveButton;
        this.clearButton = clearButton;
        this.testButton = testButton;
        this.backButton = backButton;
        this.nextButton = nextButton;
        this.prevButton = prevButton;
        this.okButton = okButton;
        this.cancelButton = cancelButton;
        this.refreshButton = refreshButton;
        this.searchButton = searchButton;
        this.deleteButton = deleteButton;
        this.addButton = addButton;
        this.editButton = editButton;
        this.shareButton = shareButton;
        this.helpButton = helpButton;
        this.firstCheckBox = firstCheckBox;
        this.secondCheckBox = secondCheckBox;
        this.thirdCheckBox = thirdCheckBox;
        this.fourthCheckBox = fourthCheckBox;
        this.fifthCheckBox = fifthCheckBox;
        this.sixthCheckBox = sixthCheckBox;
        this.seventhCheckBox = seventhCheckBox;
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.inputText = inputText;
        this.labelText = labelText;
        this.hintText = hintText;
        this.startGuideline = startGuideline;
        this.endGuideline = endGuideline;
        this.buttonBar = buttonBar;
        this.deviceList = deviceList;
        this.enableSwitch = enableSwitch;
        this.toggleSwitch = toggleSwitch;
        this.nameText = nameText;
        this.macText = macText;
        this.statusText = statusText;
        this.rssiText = rssiText;
    }
}
