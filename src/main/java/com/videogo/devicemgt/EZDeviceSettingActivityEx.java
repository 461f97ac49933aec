/*
 * Shows and edits the settings of one camera device passed in through the starting Intent's
 * "Bundle" extra: its name, serial, arming, storage card, firmware version, encryption, image
 * flip, and four server-side switches (full-day recording, mobile, scene and ssl). onCreate binds
 * the views, starts a fetch of the device's full details, draws the page and launches four
 * background reads of the switch states. setupDeviceInfo redraws the page from mEZDeviceInfo on
 * every resume and after some tasks complete. Network work runs either on plain threads that post
 * results back with runOnUiThread, or in AsyncTask subclasses that show a non-cancelable
 * WaitDialog. A single click listener dispatches on view id, and finish always hands the current
 * mEZDeviceInfo back to the caller as RESULT_OK.
 */
package com.videogo.devicemgt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.videogo.RootActivity;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceVersion;
import com.videogo.openapi.bean.EZStorageStatus;
import com.videogo.ui.message.EZMessageActivity2;
import com.videogo.ui.util.ActivityUtils;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;
import com.videogo.widget.TitleBar;
import com.videogo.widget.WaitDialog;

import ezviz.ezopensdk.R;
import ezviz.ezopensdk.ezvizapi.EZApiUtils;
import ezviz.ezopensdk.ezvizapi.RspBase;
import ezviz.ezopensdk.ezvizapi.RspEnableStatus;

import java.util.List;
import java.util.Locale;

public class EZDeviceSettingActivityEx extends RootActivity {

    private final String TAG = "EZDeviceSettingActivity";
    private TitleBar mTitleBar;
    /**
     * These four flags hold the last switch states the server confirmed, either read at start-up
     * or set after a 200 reply. Each click sends the negation of a flag, and the flags are written
     * only inside runOnUiThread blocks.
     */
    private boolean isFullDayRecord = false;
    private boolean isMobileStatus = false;
    private boolean isSslStatus = false;
    private boolean isSceneStatus = false;
    private ViewGroup mDeviceInfoLayout;

    private TextView mDeviceNameView;

    private TextView mDeviceTypeSnView;

    private ViewGroup mDeviceSNLayout;

    private ViewGroup mDefenceLayout;

    private TextView mDefenceView;

    private TextView mDefenceStateView;

    private ViewGroup mDefencePlanParentLayout;

    private Button mDefenceToggleButton;

    private View mDefencePlanArrowView;

    private ViewGroup mStorageLayout;

    private ViewGroup mVersionLayout;
    private TextView mCurrentVersionTextView;
    private TextView mVersionView;

    private ViewGroup mEncryptParentLayout;

    private View mStorageNoticeView;

    private View mVersionNewestView;

    private View mVersionNoticeView;

    private View mVersionArrowView;

    private Button mEncryptButton;

    private ViewGroup mModifyPasswordLayout;

    private View mDeviceDeleteView;

    private TextView mDeviceSerialTextView;

    private TextView tvStorageStatus;

    private ViewGroup mDeviceFlip;

    /**
     * Filled by GetDeviceInfoTask on its worker thread. Until then, setupDeviceInfo keeps the
     * version row hidden.
     */
    private EZDeviceVersion mDeviceVersion = null;

    /**
     * Starts as the Intent's copy and is replaced by the full detail fetched in initData. The
     * defence, encrypt and rename flows edit it in place, and finish returns it to the caller.
     */
    public  EZDeviceInfo mEZDeviceInfo = null;

    private static final int REQUEST_CODE_BAIDU = 1;
    /**
     * Request code for ModifyDeviceNameActivity; its result carries the new name in
     * com.videogo.EXTRA_NAME.
     */
    private static final int REQUEST_CODE_MODIFY_DEVICE_NAME = 2;

    /**
     * Holds the verification code typed in the close-encryption dialog. OpenEncryptTask sends
     * whatever is stored here, which stays null until that dialog has been confirmed with
     * non-empty text.
     */
    private String mValidateCode;

    private static final String ENABLE = "enable";
    private static final String DATA = "data";

    /**
     * Dialog ids passed to showDialog and built in onCreateDialog.
     */
    private static final int SHOW_DIALOG_SAFE_MODE = 0;
    private static final int SHOW_DIALOG_CLOSE_SAFE_MODE = 1;
    private static final int SHOW_DIALOG_DEL_DEVICE = 3;
    private static final int SHOW_DIALOG_OFFLINE_NOTIFY = 4;
    private static final int SHOW_DIALOG_WEB_SETTINGS_ENCRYPT = 6;
    private static final int SHOW_DIALOG_WEB_SETTINGS_DEFENCE = 7;

    private View.OnClickListener mOnClickListener;
    /**
     * First entry of the last non-empty storage query. showFormatDialog needs it for the storage
     * index and does nothing while it is null.
     */
    EZStorageStatus ezStorageStatus;
    private ViewGroup mMessageList;
    private ViewGroup mFullDayRecordLayout;
    private Button mFullDayRecordButton;
    private ViewGroup mMobileLayout;
    private Button mMobileButton;
    private ViewGroup mSslLayout;
    private Button mSslButton;
    private ViewGroup mSceneLayout;
    private Button mSceneButton;
    /**
     * Bound to the main looper, so the delayed storage re-queries posted from worker threads make
     * their doFormatSDCard call on the UI thread.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_setting_page_ex);
        handler = new Handler(Looper.getMainLooper());
        // Views must be bound before initData runs, because its detail thread calls initViews,
        // which touches them.
        findViews();
        initData();
        initTitleBar();
        // initViews runs here with the Intent's copy of the device, and again when the detail
        // fetch in initData completes. As a result, the silent storage query and GetDeviceInfoTask
        // each start twice.
        initViews();

        // The four switch reads run in parallel on their own threads. Each reveals its row only if
        // the server replies with code 200, so a failed read leaves that switch hidden.
        getFullDayStatus();
        getMobileStatus();
        getSceneStatus();
        getSslStatus();
    }

    /**
     * Caches the page's views. The message row and the four switch rows start GONE, and the switch
     * rows become visible only through toggleSwitch.
     */
    private void findViews() {
        mTitleBar = ((TitleBar) findViewById(R.id.title_bar));

        mDeviceInfoLayout = ((ViewGroup) findViewById(R.id.device_info_layout));
        mDeviceNameView = ((TextView) findViewById(R.id.device_name));

        mDeviceTypeSnView = ((TextView) findViewById(R.id.device_type_sn));

        mDeviceSNLayout = ((ViewGroup) findViewById(R.id.ez_device_serial_layout));


        mDefenceLayout = ((ViewGroup) findViewById(R.id.defence_layout));
        mDefenceView = (TextView) findViewById(R.id.defence);
        mDefenceStateView = (TextView) findViewById(R.id.defence_state);

        mDefencePlanParentLayout = ((ViewGroup) findViewById(R.id.defence_plan_parent_layout));
        mDefencePlanArrowView = findViewById(R.id.defence_plan_arrow);

        mDefenceToggleButton = ((Button) findViewById(R.id.defence_toggle_button));

        mStorageLayout = ((ViewGroup) findViewById(R.id.storage_layout));
        mStorageNoticeView = findViewById(R.id.storage_notice);

        mVersionLayout = ((ViewGroup) findViewById(R.id.version_layout));
        mVersionView = ((TextView) findViewById(R.id.version));
        mVersionNewestView = findViewById(R.id.version_newest);
        mVersionNoticeView = findViewById(R.id.version_notice);
        mVersionArrowView = findViewById(R.id.version_arrow);
        mCurrentVersionTextView = findViewById(R.id.current_version);

        mEncryptParentLayout = ((ViewGroup) findViewById(R.id.encrypt_parent_layout));
        mEncryptButton = ((Button) findViewById(R.id.encrypt_button));
        mModifyPasswordLayout = ((ViewGroup) findViewById(R.id.modify_password_layout));

        mDeviceDeleteView = findViewById(R.id.device_delete);
        mDeviceSerialTextView = (TextView) findViewById(R.id.ez_device_serial);

        tvStorageStatus = findViewById(R.id.tv_storage_status);

        mDeviceFlip = findViewById(R.id.control_video_flip_layout);
        mMessageList = findViewById(R.id.message_layout);
        mMessageList.setVisibility(View.GONE);
        mFullDayRecordLayout = findViewById(R.id.full_day_layout);
        mFullDayRecordLayout.setVisibility(View.GONE);
        mFullDayRecordButton = findViewById(R.id.full_day_button);
        mMobileLayout = findViewById(R.id.mobile_layout);
        mMobileLayout.setVisibility(View.GONE);
        mMobileButton = findViewById(R.id.mobile_toggle_button);
        mSslLayout = findViewById(R.id.ssl_layout);
        mSslLayout.setVisibility(View.GONE);
        mSslButton = findViewById(R.id.ssl_toggle_button);
        mSceneLayout = findViewById(R.id.scene_layout);
        mSceneLayout.setVisibility(View.GONE);
        mSceneButton = findViewById(R.id.scene_button);
    }

    // 获取全天录像状态
    private void getFullDayStatus(){
        // Reads the full-day recording flag on a worker thread. The code string is parsed as an
        // int, so a non-numeric code throws; like any other failure, that ends up as a toast.
        new Thread(() -> {
            try {
                RspEnableStatus rspEnableStatus = EZApiUtils.getFullDayRecordStatus(
                        EZOpenSDK.getInstance().getEZAccessToken().getAccessToken(),
                        mEZDeviceInfo.getDeviceSerial());
                if(rspEnableStatus != null){
                    int code = Integer.parseInt(rspEnableStatus.getCode());
                    if(code == 200){
                        // An enable value of 1 means on; any other value is treated as off.
                        int enable = rspEnableStatus.getData().getEnable();
                        runOnUiThread(() ->{
                            try {
                                boolean isFullDay = enable == 1;
                                isFullDayRecord = isFullDay;
                                toggleFullDayRecordButton(isFullDay);
                            }catch (Exception e){
                                showToast(e.getMessage());
                            }
                        });
                    }
                }
            }catch (Exception e){
                // Toasting has to happen on the UI thread, so the caught exception is posted
                // there.
                runOnUiThread(() -> showToast(e.getMessage()));
            }
        }).start();
    }

    /**
     * Same flow as getFullDayStatus, except that failures are only printed to the stack trace, not
     * toasted.
     */
    private void getMobileStatus(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    RspEnableStatus rspEnableStatus = EZApiUtils.getMobileStatus(
                            EZOpenSDK.getInstance().getEZAccessToken().getAccessToken(), mEZDeviceInfo.getDeviceSerial());
                    if(rspEnableStatus != null){
                        int code = Integer.valueOf(rspEnableStatus.getCode());
                        if(code == 200){
                            int enable = rspEnableStatus.getData().getEnable();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    isMobileStatus = enable == 1;
                                    toggleMobileButton(isMobileStatus);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Same flow as getMobileStatus, for the scene switch.
     */
    private void getSceneStatus(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    RspEnableStatus rspEnableStatus = EZApiUtils.getSceneStatus(
                            EZOpenSDK.getInstance().getEZAccessToken().getAccessToken(), mEZDeviceInfo.getDeviceSerial());
                    if(rspEnableStatus!=null) {
                        int code = Integer.valueOf(rspEnableStatus.getCode());
                        if(code == 200){
                            int enable = rspEnableStatus.getData().getEnable();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    isSceneStatus = enable == 1;
                                    toggleSceneButton(isSceneStatus);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Same flow as getMobileStatus, for the ssl switch.
     */
    private void getSslStatus(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    RspEnableStatus rspEnableStatus = EZApiUtils.getSslStatus(
                            EZOpenSDK.getInstance().getEZAccessToken().getAccessToken(), mEZDeviceInfo.getDeviceSerial());
                    if(rspEnableStatus != null){
                        int code = Integer.valueOf(rspEnableStatus.getCode());
                        if(code == 200){
                            int enable = rspEnableStatus.getData().getEnable();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    isSslStatus = enable == 1;
                                    toggleSslButton(isSslStatus);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Queries storage status rather than formatting anything. It reads the device's storage list
     * on a worker thread, takes the first entry, writes a status text into tvStorageStatus, and
     * polls again while the status is 3. The lambda reads the showToast parameter, so only a call
     * that passes true toasts the result.
     */
    private void doFormatSDCard(boolean showToast){
        this.showToast = showToast;
        Thread thread = new Thread(() -> {
            try {
                List<EZStorageStatus> list = EZOpenSDK.getInstance().getStorageStatus(mEZDeviceInfo.getDeviceSerial());
                // A null or empty list leaves the previous label, notice and ezStorageStatus
                // unchanged.
                if (list != null && !list.isEmpty()){
                    // Only the first storage entry is examined; any others are ignored.
                    ezStorageStatus = list.get(0);
                    int status = ezStorageStatus.getStatus();
                    String statusTxt;
                    switch (status){
                        case 0:
                            // 正常
                            statusTxt = "正常";
                            break;
                        case 1:
                            // 存储介质错
                            statusTxt = "存储介质错";
                            // Status 1 only raises the notice; it does not open the format prompt.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mStorageNoticeView.setVisibility(View.VISIBLE);
                                }
                            });
                            break;
                        case 2:
                            // 未格式化
                            statusTxt = "未格式化";
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mStorageNoticeView.setVisibility(View.VISIBLE);
                                    // Each query that finds status 2 opens the format prompt,
                                    // including the silent query from initViews, unless one is
                                    // already showing.
                                    if (mFormatDialog == null || !mFormatDialog.isShowing()) {
                                        showFormatDialog();
                                    }
                                }
                            });
                            break;
                        case 3:
                            // 格式化
                            statusTxt = String.format(Locale.CHINA, "正在格式化 %d%%", ezStorageStatus.getFormatRate());
                            // 再次查询
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    doFormatSDCard(false);
                                }
                            }, 3000);
                            break;
                        // Any status outside 0 to 3 shows the unknown text without touching the
                        // notice view.
                        default:
                            statusTxt = "未知状态";
                            break;
                    }
                    final String finalStatusTxt = statusTxt;
                    runOnUiThread(() -> {
                        tvStorageStatus.setText(finalStatusTxt);
                    });
                    // Only a call made with true, such as a tap on the storage row, toasts the
                    // status text.
                    if (showToast) {
                        runOnUiThread(() -> showToast(finalStatusTxt));
                    }
                }

            } catch (BaseException e) {
                Log.e(TAG, "doFormatSDCard: "+e.getErrorInfo().description);
            }
        });
        thread.start();
    }
    boolean showToast;
    private AlertDialog mFormatDialog;

    /**
     * Opens the message list, passing this device's serial as com.videogo.EXTRA_DEVICE_ID.
     */
    private void gotoMessageList() {
        Intent intent = new Intent(this, EZMessageActivity2.class);
        intent.putExtra("com.videogo.EXTRA_DEVICE_ID", mEZDeviceInfo.getDeviceSerial());
        startActivity(intent);
    }

    private void gotoModifyPassword(){
    }


    /**
     * When encryption is on (isEncrypt is 1), this asks for confirmation and then a verification
     * code before running OpenEncryptTask(false). When encryption is off, it turns it on at once
     * with no prompt.
     */
    private void gotoSetSafeMode() {
        if (mEZDeviceInfo.getIsEncrypt() == 1) {
            // The isFinishing check keeps showDialog from running on an activity that is closing.
            if (!isFinishing()) {
                showDialog(SHOW_DIALOG_CLOSE_SAFE_MODE);
            }
        } else {
            openSafeMode();
        }
    }

    private void initData(){
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("Bundle");

        mEZDeviceInfo = bundle.getParcelable("com.videogo.EXTRA_DEVICE_INFO");
        // Without a device in the bundle, the page cannot work, so it toasts and finishes. finish
        // then returns a null device to the caller.
        if (mEZDeviceInfo == null){
            showToast(R.string.device_have_not_added);
            finish();
        } else {
            // 获取设备详情
            Thread thread = new Thread(() -> {
                try {
                    // The fetched object replaces the Intent copy. On a BaseException, the Intent
                    // copy stays and the error is only logged.
                    mEZDeviceInfo = EZOpenSDK.getInstance().getDeviceInfo(mEZDeviceInfo.getDeviceSerial());
                    runOnUiThread(() -> initViews());
                } catch (BaseException e) {
                    Log.e(TAG, "initData: ",e);
                }
            });
            thread.start();
        }
    }

    private void initTitleBar(){
        mTitleBar.setTitle(R.string.ez_setting);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EZDeviceSettingActivityEx.this.onBackPressed();
            }
        });
    }

    /**
     * Does nothing while mEZDeviceInfo is null, which also leaves mOnClickListener unset in that
     * case. setupDeviceInfo bails out under the same condition.
     */
    private void initViews(){
        if (mEZDeviceInfo == null) {
            return;
        }

        // Silent storage query: it fills the storage label and may open the format prompt for
        // status 2, but it never toasts the status.
        doFormatSDCard(false);

        // One listener serves every clickable row, dispatching on view id. setupDeviceInfo
        // attaches it to most views, so it must be assigned before that method draws the page.
        mOnClickListener = v -> {
            int id = v.getId();
            if (id == R.id.device_info_layout) {
                Intent intent = new Intent(this, ModifyDeviceNameActivity.class);
                intent.putExtra("com.videogo.EXTRA_NAME", mEZDeviceInfo.getDeviceName());
                intent.putExtra("com.videogo.EXTRA_DEVICE_ID", mEZDeviceInfo.getDeviceSerial());
                startActivityForResult(intent, REQUEST_CODE_MODIFY_DEVICE_NAME);
            } else if (id == R.id.ez_device_serial_layout) {
                // 权益
                try {
                    if (EZOpenSDK.getInstance() !=null){
                        EZOpenSDK.getInstance().openCloudPage(mEZDeviceInfo.getDeviceSerial(),mEZDeviceInfo.getCameraNum());
                    }
                } catch (BaseException e) {
                    e.printStackTrace();
                    LogUtil.d(TAG, e.getErrorInfo().toString());
                }
            } else if (id == R.id.defence_layout || id == R.id.defence_toggle_button){
                // 布撤防
                new SetDefenceTask().execute(mEZDeviceInfo.getDefence() == 0);
            } else if (id == R.id.defence_plan_button) {
                // Sends a close status straight to the SDK on the calling thread. The result is
                // discarded, and a BaseException is only printed.
                setDefencePlanNew(false);
            } else if (id == R.id.defence_plan_status_retry) {
                setDefencePlanNew(false);
            } else if (id == R.id.defence_plan_set_layout) {
                mDefencePlanArrowView.getVisibility();
                setDefencePlanNew(false);
            } else if (id == R.id.defence_plan_retry) {
                setDefencePlanNew(false);
            } else if (id == R.id.storage_layout) {
                //点击刷新  格式化
                doFormatSDCard(true);
            } else if (id == R.id.version_layout) {
                Intent intent = new Intent(EZDeviceSettingActivityEx.this, EZUpgradeDeviceActivity.class);
                intent.putExtra("deviceSerial",mEZDeviceInfo.getDeviceSerial());
                startActivity(intent);
            } else if (id == R.id.encrypt_button) {
                gotoSetSafeMode();
            } else if (id == R.id.modify_password_layout) {
                gotoModifyPassword();
            } else if (id == R.id.device_delete){
                showDialog(SHOW_DIALOG_DEL_DEVICE);
            } else if(id == R.id.control_video_flip_layout){
                controlVideoFlip();
            }else if(id == R.id.message_layout){
                gotoMessageList();
            }else if(id == R.id.full_day_button){
                // Each switch requests the opposite of its confirmed state. The flag flips only
                // after a 200 reply, so a second tap before then sends the same value again.
                setFullDayRecord(!isFullDayRecord);
            }else if (id == R.id.mobile_toggle_button){
                setMobileStatus(!isMobileStatus);
            }else if (id == R.id.scene_button){
                setSceneStatus(!isSceneStatus);
            }else if (id == R.id.ssl_toggle_button){
                setSslStatus(!isSslStatus);
            }
        };

        // Loads the firmware version; on success, it redraws through setupDeviceInfo so the
        // version row can appear.
        new GetDeviceInfoTask().execute();

        // The delete row gets its listener here; the other rows get theirs in setupDeviceInfo.
        mDeviceDeleteView.setOnClickListener(mOnClickListener);
    }

    private void toggleFullDayRecordButton(boolean enable) {
        toggleSwitch(mFullDayRecordButton, enable, mFullDayRecordLayout);
    }

    private void toggleMobileButton(boolean enable) {
        toggleSwitch(mMobileButton, enable, mMobileLayout);
    }

    private void toggleSceneButton(boolean enable) {
        toggleSwitch(mSceneButton, enable, mSceneLayout);
    }

    private void toggleSslButton(boolean enable) {
        toggleSwitch(mSslButton, enable, mSslLayout);
    }

    /**
     * Reveals the row on the first confirmed state and swaps the button's on/off drawable. Nothing
     * here hides the row again.
     */
    private void toggleSwitch(Button switchButton, boolean enable,ViewGroup switchLayoutView){
        if (switchLayoutView.getVisibility() != View.VISIBLE) {
            switchLayoutView.setVisibility(View.VISIBLE);
        }
        switchButton.setBackgroundResource(enable ? R.drawable.autologin_on : R.drawable.autologin_off);
    }

    /**
     * Asks for the device verification code. Input that trims to empty closes the dialog without
     * sending anything. Otherwise, the code goes into mValidateCode and OpenEncryptTask(false)
     * turns encryption off.
     */
    private void openVideoEncryptDialog(){
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.device_video_encrypt_dialog, null, true);
        final EditText etSmsCode = (EditText) layout.findViewById(R.id.ez_sms_code_et);
        new AlertDialog.Builder(this)
                .setTitle(R.string.input_device_verify_code)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setView(layout)
                .setPositiveButton(R.string.ez_dialog_btn_disable_video_encrypt, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String smsCode = null;
                        if (etSmsCode != null) {
                            smsCode = etSmsCode.getEditableText().toString().trim();
                        }
                        mValidateCode = smsCode;
                        if (!TextUtils.isEmpty(mValidateCode)) {
                            new OpenEncryptTask().execute(false);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Calls setDefence synchronously. Every call in the click listener passes false, which maps to
     * EZDefence_IPC_CLOSE.
     */
    private void setDefencePlanNew(boolean isOpen) {
        try {
            EZOpenSDK.getInstance().setDefence(mEZDeviceInfo.getDeviceSerial(), isOpen
                            ? EZConstants.EZDefenceStatus.EZDefence_IPC_OPEN
                            : EZConstants.EZDefenceStatus.EZDefence_IPC_CLOSE);
        } catch (BaseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the wait dialog and sends the new value on a worker thread; on code 200, it updates
     * isMobileStatus and the button on the UI thread. dismissWaitDialog runs on the worker thread
     * after success and failure alike.
     */
    private void setMobileStatus(boolean enable){
        showWaitDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    RspBase rspBase = EZApiUtils.setMobileStatus(
                            EZOpenSDK.getInstance().getEZAccessToken().getAccessToken(),
                            mEZDeviceInfo.getDeviceSerial(), enable);
                    if(rspBase != null){
                        int code = Integer.valueOf(rspBase.getCode());
                        if(code == 200){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    isMobileStatus = enable;
                                    toggleMobileButton(isMobileStatus);
                                }
                            });
                        }
                        // The server message is toasted for any reply whose code parses, including
                        // non-200 codes. A null reply gives neither a toast nor a state change.
                        runOnUiThread(() -> showToast(rspBase.getMsg()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismissWaitDialog();
            }
        }).start();
    }

    /**
     * Same flow as setMobileStatus, but the request also carries the camera number.
     */
    private void setSceneStatus(boolean enable){
        showWaitDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    RspBase rspBase = EZApiUtils.setSceneStatus(
                            EZOpenSDK.getInstance().getEZAccessToken().getAccessToken(),
                            mEZDeviceInfo.getDeviceSerial(), enable, mEZDeviceInfo.getCameraNum());
                    if(rspBase !=null){
                        int code = Integer.valueOf(rspBase.getCode());
                        if(code == 200){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    isSceneStatus = enable;
                                    toggleSceneButton(isSceneStatus);
                                }
                            });
                        }
                        runOnUiThread(() -> showToast(rspBase.getMsg()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismissWaitDialog();
            }
        }).start();
    }

    /**
     * Same flow as setSceneStatus, for the ssl switch, also sending the camera number.
     */
    private void setSslStatus(boolean enable){
        showWaitDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    RspBase rspBase = EZApiUtils.setSslStatus(
                            EZOpenSDK.getInstance().getEZAccessToken().getAccessToken(),
                            mEZDeviceInfo.getDeviceSerial(), enable, mEZDeviceInfo.getCameraNum());
                    if(rspBase != null){
                        int code = Integer.valueOf(rspBase.getCode());
                        if(code == 200){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    isSslStatus = enable;
                                    toggleSslButton(isSslStatus);
                                }
                            });
                        }
                        runOnUiThread(() -> showToast(rspBase.getMsg()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismissWaitDialog();
            }
        }).start();
    }

    /**
     * Redraws the page from mEZDeviceInfo and mDeviceVersion and reattaches the listeners. It runs
     * on every onResume, after GetDeviceInfoTask succeeds and after SetDefenceTask succeeds, so
     * repeated calls must leave the same result.
     */
    private void setupDeviceInfo() {
        if (mEZDeviceInfo == null) {
            return;
        }

        String deviceName = mEZDeviceInfo.getDeviceName();

        mDeviceSerialTextView.setText(mEZDeviceInfo.getDeviceSerial());

        // An empty or null name is shown as an empty string.
        mDeviceNameView.setText(TextUtils.isEmpty(deviceName)
                ? ""
                : deviceName);
        mDeviceInfoLayout.setOnClickListener(mOnClickListener);

        mDeviceSNLayout.setOnClickListener(mOnClickListener);
        mFullDayRecordButton.setOnClickListener(mOnClickListener);
        mMobileButton.setOnClickListener(mOnClickListener);
        mSceneButton.setOnClickListener(mOnClickListener);
        mSslButton.setOnClickListener(mOnClickListener);

        // The defence row is revealed only for devices that support it, and nothing here hides it
        // again. Its drawable shows on for any non-zero defence value.
        if (mEZDeviceInfo.isSupportDefence()) {
            mDefenceView.setText(R.string.detail_defend_c1_c2_f1);
            mDefenceStateView.setTextColor(getResources().getColorStateList(R.color.on_off_text_selector));
            boolean isOpen = mEZDeviceInfo.getDefence() != 0;
            mDefenceToggleButton.setBackgroundResource(isOpen ? R.drawable.autologin_on : R.drawable.autologin_off);
            mDefenceToggleButton.setOnClickListener(mOnClickListener);
            mDefenceLayout.setVisibility(View.VISIBLE);
        }

        // 点击格式化SD卡
        mStorageNoticeView.setVisibility(View.GONE);
        mStorageLayout.setVisibility(View.VISIBLE);
        mStorageLayout.setOnClickListener(mOnClickListener);
        mStorageLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // 长按弹出格式化提示框
                showFormatDialog();
                return true;
            }
        });

        // The version row shows only when status is 1 and the version has loaded, so it stays
        // hidden until GetDeviceInfoTask succeeds.
        if (mEZDeviceInfo.getStatus() == 1 && mDeviceVersion != null) {
            // Any non-zero IsNeedUpgrade counts as needing an upgrade.
            boolean bNeedUpgrade = mDeviceVersion.getIsNeedUpgrade() != 0;

            mCurrentVersionTextView.setText(mDeviceVersion.getCurrentVersion());
            mVersionView.setText(mDeviceVersion.getNewestVersion());
            if (!bNeedUpgrade) {
                mVersionNewestView.setVisibility(View.VISIBLE);
            } else {
                mVersionNewestView.setVisibility(View.GONE);
            }

            // Only when an upgrade is needed does the row become tappable, opening
            // EZUpgradeDeviceActivity; otherwise its listener is cleared.
            if (bNeedUpgrade) {
                mVersionNoticeView.setVisibility(View.VISIBLE);
                mVersionArrowView.setVisibility(View.VISIBLE);
                mVersionLayout.setOnClickListener(mOnClickListener);
            } else {
                mVersionNoticeView.setVisibility(View.GONE);
                mVersionArrowView.setVisibility(View.GONE);
                mVersionLayout.setOnClickListener(null);
            }

            mVersionLayout.setVisibility(View.VISIBLE);
        } else {
            mVersionLayout.setVisibility(View.GONE);
        }

        // An isEncrypt of 1 draws the switch on; any other value draws it off.
        mEncryptButton.setBackgroundResource(mEZDeviceInfo.getIsEncrypt() == 1 ? R.drawable.autologin_on : R.drawable.autologin_off);
        mEncryptButton.setOnClickListener(mOnClickListener);
        mModifyPasswordLayout.setOnClickListener(mOnClickListener);
        mModifyPasswordLayout.setVisibility(View.GONE);
        mEncryptParentLayout.setVisibility(View.VISIBLE);

        // 云台翻转控制
        if (!mEZDeviceInfo.isSupportMirrorCenter()) {
            mDeviceFlip.setVisibility(View.GONE);
        } else {
            mDeviceFlip.setVisibility(View.VISIBLE);
            mDeviceFlip.setOnClickListener(mOnClickListener);
        }
        mMessageList.setOnClickListener(mOnClickListener);
    }

    /**
     * Needs both the device and a storage entry from an earlier query. Until a query has returned
     * a non-empty list, a long press does nothing.
     */
    private void showFormatDialog(){
        // 弹框提示格式化，调用格式化接口，再回调回来
        if (mEZDeviceInfo != null && ezStorageStatus != null) {
            // The dialog is kept in mFormatDialog so that the status-2 branch of doFormatSDCard
            // can skip opening a second one while this one is showing.
            mFormatDialog = new AlertDialog.Builder(EZDeviceSettingActivityEx.this)
                    .setTitle("警告")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("格式化磁盘", (dialog, which) -> {
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Formats the storage at the first entry's index, then
                                    // re-queries after 3000 ms. If that query sees status 3, it
                                    // keeps polling on its own.
                                    EZOpenSDK.getInstance().formatStorage(mEZDeviceInfo.getDeviceSerial(), ezStorageStatus.getIndex());
                                    handler.postDelayed(() -> doFormatSDCard(false),3000);
                                } catch (BaseException e) {
                                    e.printStackTrace();
                                    runOnUiThread(() -> showToast(e.getErrorInfo().description));
                                    // On failure, the error description is toasted and the status
                                    // is re-queried at once, so the label reflects the device's
                                    // actual state.
                                    handler.post(() -> doFormatSDCard(false));
                                }
                            }
                        });
                        thread.start();
                    })
                    .setMessage("SD卡未格式化，格式化SD卡将会清除卡内所有数据，不能恢复，是否确认进行格式化操作？")
                    .show();
        }
    }

    private void setupParentLayout() {
    }

    /**
     * onActivityResult is delivered before onResume, so a name changed in ModifyDeviceNameActivity
     * is drawn by the setupDeviceInfo call here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setupDeviceInfo();
        setupParentLayout();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void openSafeMode() {
        new OpenEncryptTask().execute(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_BAIDU) {
                setupBaiduDeviceInfo(true, true);
            }
            if (requestCode == REQUEST_CODE_MODIFY_DEVICE_NAME){
                // 重新设置界面上的设备名称
                String deviceName = data.getStringExtra("com.videogo.EXTRA_NAME");
                if(!TextUtils.isEmpty(deviceName)){
                    mEZDeviceInfo.setDeviceName(deviceName);
                }else{
                    LogUtil.d(TAG, "modify device name is null");
                }
            }
        }
    }

    /**
     * Every call, including the one after deletion and the one when no device was passed, reports
     * RESULT_OK with the current mEZDeviceInfo. That device is null in the last case.
     */
    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra("com.videogo.EXTRA_DEVICE_INFO", mEZDeviceInfo);
        this.setResult(RESULT_OK, data);
        super.finish();
    }

    /**
     * Builds the managed dialogs opened through showDialog. Ids with no builder, such as
     * SHOW_DIALOG_OFFLINE_NOTIFY, return null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog ad = null;
        switch (id) {
            // Here the confirming action sits on the negative button and cancel on the positive
            // one. Confirming turns encryption on through openSafeMode.
            case SHOW_DIALOG_SAFE_MODE:
                AlertDialog.Builder b2 = new AlertDialog.Builder(this).setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                }).setNegativeButton(R.string.certain, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        openSafeMode();
                    }
                });
                b2.setMessage(getString(R.string.detail_safe_btn_tip));
                ad = b2.create();
                break;

            // Confirming leads to the verification-code dialog rather than disabling encryption
            // directly.
            case SHOW_DIALOG_CLOSE_SAFE_MODE:
                AlertDialog.Builder b1 = new AlertDialog.Builder(this)
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        }).setPositiveButton(R.string.certain, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                openVideoEncryptDialog();
                            }
                        });

                b1.setMessage(getString(R.string.detail_safe_close_btn_tip));
                ad = b1.create();
                break;

            // Confirming runs DeleteDeviceTask, which finishes the activity on success.
            case SHOW_DIALOG_DEL_DEVICE:
                ad = new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.detail_del_device_btn_tip))
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        }).setPositiveButton(R.string.certain, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                new DeleteDeviceTask().execute();
                            }
                        }).create();
                break;

            case SHOW_DIALOG_OFFLINE_NOTIFY:
                break;

            case SHOW_DIALOG_WEB_SETTINGS_ENCRYPT:
                ad  = new AlertDialog.Builder(this)
                        .setMessage(getResources().getString(R.string.option_support_web))
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        }).setPositiveButton(R.string.certain, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }).create();
                break;

            case SHOW_DIALOG_WEB_SETTINGS_DEFENCE:
                ad  = new AlertDialog.Builder(this)
                        .setMessage(getResources().getString(R.string.option_support_web))
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        }).setPositiveButton(R.string.certain, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }).create();
                break;
            default:
                break;
        }
        return ad;
    }

    /**
     * Removing the dialog from the managed set means the next showDialog with the same id builds a
     * fresh one in onCreateDialog instead of reusing this instance.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        if (dialog != null) {
            removeDialog(id);
        }
    }

    /**
     * Arms or disarms behind a non-cancelable wait dialog: true sends EZDefence_IPC_OPEN, false
     * sends EZDefence_IPC_CLOSE.
     */
    private class SetDefenceTask extends AsyncTask<Boolean, Void, Boolean> {
        /**
         * Kept so that onPostExecute knows which value to write back into the model.
         */
        boolean bSetDefence;

        private int mErrorCode = 0;
        private Dialog mWaitDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mWaitDialog = new WaitDialog(EZDeviceSettingActivityEx.this, android.R.style.Theme_Translucent_NoTitleBar);
            mWaitDialog.setCancelable(false);
            mWaitDialog.show();
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            boolean bOk = false;
            bSetDefence = params[0];
            try {
                bOk = EZOpenSDK.getInstance().setDefence(
                        mEZDeviceInfo.getDeviceSerial(),
                        bSetDefence
                                ? EZConstants.EZDefenceStatus.EZDefence_IPC_OPEN
                                : EZConstants.EZDefenceStatus.EZDefence_IPC_CLOSE);
            } catch (BaseException e) {
                ErrorInfo errorInfo = e.getErrorInfo();
                mErrorCode = errorInfo.errorCode;
                LogUtil.d(TAG, errorInfo.toString());
                e.printStackTrace();
            }
            return bOk;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            mWaitDialog.dismiss();
            if (result) {
                // Writes 1 or 0 into the model and redraws the page, which flips the toggle
                // drawable.
                mEZDeviceInfo.setDefence(bSetDefence ? 1 : 0);
                setupDeviceInfo();
            } else {
                // Codes 110002 and 120004 go to ActivityUtils.handleSessionException. Code 120006
                // and the default case reuse the encryption failure strings, and the default fills
                // in the error code.
                switch (mErrorCode) {
                    case 110002:
                        ActivityUtils.handleSessionException();
                        break;
                    case 120004:
                        ActivityUtils.handleSessionException();
                        break;
                    case 120006:
                        showToast(R.string.encrypt_password_open_fail_networkexception);
                        break;
                    default:
                        showToast(R.string.encrypt_password_open_fail, mErrorCode);
                        break;
                }
            }
        }
    }

    /**
     * Turns device encryption on (true) or off (false), sending mValidateCode with the request. It
     * shows a non-cancelable wait dialog while running.
     */
    private class OpenEncryptTask extends AsyncTask<Boolean, Void, Boolean> {
        private int mErrorCode = 0;
        private Dialog mWaitDialog;
        private boolean bAction;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mWaitDialog = new WaitDialog(EZDeviceSettingActivityEx.this, android.R.style.Theme_Translucent_NoTitleBar);
            mWaitDialog.setCancelable(false);
            mWaitDialog.show();
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            bAction = params[0];
            try {
                // 安全保护开关
                EZOpenSDK.getInstance().setDeviceEncryptStatus(mEZDeviceInfo.getDeviceSerial(), mValidateCode, bAction);
                return true;
            } catch (BaseException e) {
                ErrorInfo errorInfo = e.getErrorInfo();
                mErrorCode = errorInfo.errorCode;
                LogUtil.d(TAG, errorInfo.toString());
                LogUtil.e(TAG, "error description: " + e.getMessage());
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            mWaitDialog.dismiss();
            if (result) {
                // The same success toast is shown whether encryption was turned on or off.
                showToast(R.string.encrypt_password_open_success);
                // Only the model flag and the encrypt switch are redrawn; the rest of the page is
                // left as it is.
                mEZDeviceInfo.setIsEncrypt(bAction?1:0);
                mEncryptButton.setBackgroundResource(bAction ? R.drawable.autologin_on : R.drawable.autologin_off);
            } else {
                // Same error-code mapping as in SetDefenceTask.
                switch (mErrorCode) {
                    case 110002:
                        ActivityUtils.handleSessionException();
                        break;
                    case 120004:
                        ActivityUtils.handleSessionException();
                        break;
                    case 120006:
                        showToast(R.string.encrypt_password_open_fail_networkexception);
                        break;
                    default:
                        showToast(R.string.encrypt_password_open_fail, mErrorCode);
                        break;
                }
            }
        }
    }

    /**
     * Entry point for the full-day switch; it delegates to onSetYsFullDay with the current device.
     */
    protected void setFullDayRecord(boolean isFullDayRecord){
        onSetYsFullDay(mEZDeviceInfo,isFullDayRecord);
    }

    /**
     * Same flow as setMobileStatus: wait dialog, worker-thread request, state and button updated
     * only on code 200, and the server message toasted for any reply whose code parses.
     */
    private void onSetYsFullDay(EZDeviceInfo info, boolean isFullDay) {
        showWaitDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    RspBase rspBase = EZApiUtils.setFullDayRecord(EZOpenSDK.getInstance().getEZAccessToken().getAccessToken(), info.getDeviceSerial(), isFullDay);
                    if(rspBase != null){
                        int code = Integer.valueOf(rspBase.getCode());
                        if(code == 200){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    isFullDayRecord = isFullDay;
                                    toggleFullDayRecordButton(isFullDayRecord);
                                }
                            });
                        }
                        runOnUiThread(() -> showToast(rspBase.getMsg()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismissWaitDialog();
            }
        }).start();
    }

    /**
     * Loads only the firmware version into mDeviceVersion, and shows no wait dialog while doing
     * so.
     */
    private class GetDeviceInfoTask extends AsyncTask<Void, Void, Boolean> {
        private int mErrorCode = 0;

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                mDeviceVersion = EZOpenSDK.getInstance().getDeviceVersion(mEZDeviceInfo.getDeviceSerial());
                return true;
            } catch (BaseException e) {
                ErrorInfo errorInfo = e.getErrorInfo();
                mErrorCode = errorInfo.errorCode;
                LogUtil.d(TAG, errorInfo.toString());
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // setupDeviceInfo now sees mDeviceVersion and can show the version row.
            if (result) {
                setupDeviceInfo();
                setupParentLayout();
            } else {
                // Only the session error codes are acted on; other failures silently leave the
                // version row hidden.
                switch (mErrorCode) {
                    case 110002:
                        ActivityUtils.handleSessionException();
                        break;
                    case 120004:
                        ActivityUtils.handleSessionException();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Deletes the device by serial behind a non-cancelable wait dialog.
     */
    private class DeleteDeviceTask extends AsyncTask<Void, Void, Boolean> {
        private int mErrorCode = 0;
        private Dialog mWaitDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mWaitDialog = new WaitDialog(EZDeviceSettingActivityEx.this, android.R.style.Theme_Translucent_NoTitleBar);
            mWaitDialog.setCancelable(false);
            mWaitDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Without a network connection, it skips the SDK call and reports 120006, which
            // onPostExecute maps to the network-failure message.
            if (!ConnectionDetector.isNetworkAvailable(EZDeviceSettingActivityEx.this)) {
                mErrorCode = 120006;
                return false;
            }

            try {
                EZOpenSDK.getInstance().deleteDevice(mEZDeviceInfo.getDeviceSerial());
                return true;
            } catch (BaseException e) {
                ErrorInfo errorInfo = e.getErrorInfo();
                mErrorCode = errorInfo.errorCode;
                LogUtil.d(TAG, errorInfo.toString());
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            mWaitDialog.dismiss();
            if (result) {
                showToast(R.string.detail_del_device_success);
                // finish returns RESULT_OK with the deleted device's info to the caller.
                finish();
            } else {
                switch (mErrorCode) {
                    case 120006:
                        showToast(R.string.alarm_message_del_fail_network_exception);
                        break;
                    case 110002:
                        ActivityUtils.handleSessionException();
                        break;
                    case 120004:
                        ActivityUtils.handleSessionException();
                        break;
                    case 120010:
                        showToast(R.string.verify_code_error);
                        break;
                    default:
                        showToast(R.string.alarm_message_del_fail_txt, mErrorCode);
                        break;
                }
            }
        }
    }

    private class DeviceLoginTask extends AsyncTask<Void, Void, Boolean> {
        private int mErrorCode = 0;
        private Dialog mWaitDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mWaitDialog = new WaitDialog(EZDeviceSettingActivityEx.this, android.R.style.Theme_Translucent_NoTitleBar);
            mWaitDialog.setCancelable(false);
            mWaitDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean res = false;
            return res;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            mWaitDialog.dismiss();
        }
    }

    private void setupSafeModePlan(boolean bSetupOnly) {

    }

    private void setupBaiduDeviceInfo(boolean bSetupOnly, boolean isSupport) {

    }

    /**
     * Sends the CENTER flip command for this device's camera number on a worker thread.
     */
    private void controlVideoFlip() {
        showWaitDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    RspBase result = EZApiUtils.controlVideoFlip(EZOpenSDK.getInstance().getEZAccessToken().getAccessToken(),
                            mEZDeviceInfo.getDeviceSerial(),
                            mEZDeviceInfo.getCameraNum(),
                            EZApiUtils.FlipCommand.CENTER);
                    // The server message is toasted only for code 200. An exception is toasted
                    // instead, and the wait dialog is dismissed on both paths.
                    if (result != null && Integer.parseInt(result.getCode()) == 200) {
                        runOnUiThread(() -> {
                            showToast(result.getMsg());
                        });
                    }
                }catch (Exception e1){
                    runOnUiThread(() -> {
                        dismissWaitDialog();
                        showToast(e1.getMessage());
                    });
                }
                dismissWaitDialog();
            }
        }).start();
    }

}
