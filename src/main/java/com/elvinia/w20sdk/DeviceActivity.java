/*
 * Lets the user configure and control an alarm device over TCP. The device address comes from the
 * "ip" intent extra, and initServer configures the TcpClient and attaches a DeviceCallback before
 * onCreate requests the home page data. Buttons validate their input and send commands through
 * sendCmd, which shows a progress dialog that the callback dismisses on a reply, failure or close.
 * Replies fill the form fields and counters. Scan buttons check the camera permission, then scan a
 * QR code that either becomes a learn command or fills the server fields from JSON. Server and
 * back-IP changes sit behind a password prompt.
 */
package com.elvinia.w20sdk;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elvinia.qrxing.code.activity.AnalyzeCallback;
import com.selbenix.sdk.w20.bean.DeviceTcpCallback;
import com.selbenix.sdk.w20.net.TcpClient;
import com.selbenix.sdk.w20.utils.DeviceCmdUtils;

import java.util.Locale;

import org.json.JSONObject;

import launcher.AnalyzeManager;

import ui.feedback.DialogUtil;
import ui.feedback.Logger2;
import ui.feedback.ToastUtil;

/**
 * 警报设备界面
 */
public class DeviceActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Log tag built from the runtime class name.
     */
    private String tag = getClass().getSimpleName();
    private TextView stateText;
    private EditText ipEdit;
    private EditText backIpEdit;
    private EditText portEdit;
    private EditText cidEdit;
    private TextView remoteCountText;
    private TextView sensorCountText;
    private EditText remoteAreaEdit;
    private EditText sensorAreaEdit;

    private ImageView backButton;
    private LinearLayout serverLayout;
    /**
     * Set in initServer and used by sendCmd and onDestroy.
     */
    private TcpClient tcpClient;
    /**
     * Created once in initViews and reused for every command.
     */
    private ProgressDialog progressDialog;
    /**
     * Compared with the text typed into the password prompts guarding the server and back-IP
     * settings.
     */
    private final String configPassword = "CONFIG_PASSWORD";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w20_activity_device);
        initViews();
        // Runs after initViews, so the callback it attaches can write into views that are already
        // bound.
        initServer();
        sendCmd(DeviceCmdUtils.getHomePageCmd());
    }

    private void initServer() {
        String ip = getIntent().getStringExtra("ip");
        String macName = getIntent().getStringExtra("mac");
        // The screen finishes when no address is passed in.
        if (ip == null) {
            finish();
            return;
        }
        if (macName != null) {
            ((TextView) findViewById(R.id.tv_device_name)).setText(macName);
        }
        // Configures the client with the device address, a request timeout value of 10000,
        // heartbeat commands built by DeviceCmdUtils with the value 60000, and a DeviceCallback
        // that receives the parsed replies.
        tcpClient = TcpClient.getInstance().setServer(ip).setRequeTimeout(10000).setRecBreathData(DeviceCmdUtils.getRecBreathCmd())
                .setSendBreathData(DeviceCmdUtils.getSendBreathCmd(), 60000).setTcbCallback(new DeviceCallback());
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        stateText = findViewById(R.id.tv_device_state);
        ipEdit = findViewById(R.id.et_ip);
        backIpEdit = findViewById(R.id.et_back_ip);
        portEdit = findViewById(R.id.et_port);
        cidEdit = findViewById(R.id.et_cid);
        remoteCountText = findViewById(R.id.tv_remote_count);
        sensorCountText = findViewById(R.id.tv_sensor_count);
        remoteAreaEdit = findViewById(R.id.et_remote_area);
        sensorAreaEdit = findViewById(R.id.et_sensor_area);
        findViewById(R.id.btn_set_service).setOnClickListener(this);
        findViewById(R.id.btn_set_back_ip).setOnClickListener(this);
        findViewById(R.id.btn_add_remote).setOnClickListener(this);
        findViewById(R.id.btn_add_sensor).setOnClickListener(this);
        findViewById(R.id.btn_scan_learn_remote).setOnClickListener(this);
        findViewById(R.id.btn_scan_learn_sensor).setOnClickListener(this);
        findViewById(R.id.btn_scan_set_params).setOnClickListener(this);
        findViewById(R.id.btn_arm).setOnClickListener(this);
        findViewById(R.id.btn_disarm).setOnClickListener(this);
        findViewById(R.id.btn_home_arm).setOnClickListener(this);
        backButton.setOnClickListener(this);
        findViewById(R.id.tv_device_state_label).setOnLongClickListener(this);
        serverLayout = findViewById(R.id.layout_set_server);
        // The server section starts hidden and is only revealed by a long press on the state
        // label.
        serverLayout.setVisibility(View.GONE);
        progressDialog = DialogUtil.createProgressDialog(this, getString(R.string.load_data));
    }

    /**
     * 发送数据
     */
    private void sendCmd(String data) {
        // The dialog is shown before sending. An exception thrown by send is only logged, not
        // rethrown.
        try {
            DialogUtil.showDialog(progressDialog);
            tcpClient.send(data);
        } catch (Exception e) {
            Log.e(tag, "sendCmd: ", e);
        }
    }

    /**
     * 更新设备状态
     */
    private void updateState(int state) {
        // Codes 0, 1 and 2 match the ones the arm, disarm and home-arm buttons send through
        // getStateCmd. Any other value leaves the text unchanged.
        if (state == 0) {
            stateText.setText(R.string.arm);
        } else if (state == 1) {
            stateText.setText(R.string.disarm);
        } else if (state == 2) {
            stateText.setText(R.string.home_arm);
        }
    }

    /**
     * 设置后台IP地址
     */
    private void setBackIp() {
        try {
            String backIP = backIpEdit.getText().toString().trim();
            // An invalid address returns with no message, unlike setServer, which shows a toast.
            if (!DeviceCmdUtils.ipIsRight(backIP)) {
                return;
            }
            // The outcome is told by the device's reply (onReceiveBackIP).
            sendCmd(DeviceCmdUtils.getSetBackIPCmd(backIP));
        } catch (Exception e) {
            Log.e(tag, "setBackIP: ", e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The close is wrapped in try/catch so a failure there still lets the dialog be
            // dismissed below.
            tcpClient.close();
        } catch (Exception e) {
            Log.e(tag, "onDestroy: ", e);
        }
        DialogUtil.dismissAll(progressDialog);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Every button in initViews is routed here.
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.btn_set_service) {
            // Builds a password prompt. Only a trimmed input equal to configPassword goes on to
            // setServer; any other input shows a toast.
            final EditText editText = new EditText(this);
            new AlertDialog.Builder(this).setTitle("提示")
                    .setMessage("请输入配置密码")
                    .setView(editText)
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String password = editText.getText().toString().trim();
                    if (configPassword.equals(password)) {
                        setServer();
                    } else {
                        ToastUtil.showShortToast(DeviceActivity.this, "请输入配置密码！");
                    }
                }
            }).show();
        } else if (id == R.id.btn_add_remote) {
            String defencArea = remoteAreaEdit.getText().toString().trim();
            // The defence area is checked before the add command is built from it.
            if (DeviceCmdUtils.defencAreaIsRight(defencArea)) {
                sendCmd(DeviceCmdUtils.getAddRemoteCmd(defencArea));
            } else {
                ToastUtil.showShortToastResId(getApplication(), R.string.defenc_area_error);
            }
        } else if (id == R.id.btn_add_sensor) {
            String defencArea = sensorAreaEdit.getText().toString().trim();
            if (DeviceCmdUtils.defencAreaIsRight(defencArea)) {
                sendCmd(DeviceCmdUtils.getAddSensorCmd(defencArea));
            } else {
                ToastUtil.showShortToastResId(getApplication(), R.string.defenc_area_error);
            }
        } else if (id == R.id.btn_scan_learn_remote) {
            String defencArea = remoteAreaEdit.getText().toString().trim();
            if (DeviceCmdUtils.defencAreaIsRight(defencArea)) {
                // The area is checked here but read again from the field when the scan returns, so
                // edits made in the meantime change what is sent.
                checkCameraAndScan(REQUEST_ADD_REMOTE);
            } else {
                ToastUtil.showShortToastResId(getApplication(), R.string.defenc_area_error);
            }
        } else if (id == R.id.btn_scan_learn_sensor) {
            String defencArea = sensorAreaEdit.getText().toString().trim();
            if (DeviceCmdUtils.defencAreaIsRight(defencArea)) {
                checkCameraAndScan(REQUEST_ADD_SENSOR);
            } else {
                ToastUtil.showShortToastResId(getApplication(), R.string.defenc_area_error);
            }
        } else if (id == R.id.btn_scan_set_params) {
            // Setting parameters needs no defence area, so it scans straight away.
            checkCameraAndScan(REQUEST_SET_PARAMS);
        } else if (id == R.id.btn_arm) {
            // State codes 0, 1 and 2 match those that updateState interprets in replies.
            sendCmd(DeviceCmdUtils.getStateCmd(0));
        } else if (id == R.id.btn_disarm) {
            sendCmd(DeviceCmdUtils.getStateCmd(1));
        } else if (id == R.id.btn_home_arm) {
            sendCmd(DeviceCmdUtils.getStateCmd(2));
        } else if (id == R.id.btn_set_back_ip) {
            // Same password gate as the server dialog, leading to setBackIp.
            final EditText editText = new EditText(this);
            new AlertDialog.Builder(this).setTitle("提示")
                    .setMessage("请输入配置密码")
                    .setView(editText)
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String password = editText.getText().toString().trim();
                    if (configPassword.equals(password)) {
                        setBackIp();
                    } else {
                        ToastUtil.showShortToast(DeviceActivity.this, "请输入配置密码！");
                    }
                }
            }).show();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.tv_device_state_label) {
            serverLayout.setVisibility(View.VISIBLE);
        }
        // Returning true consumes the long press, so no click is delivered to the same view
        // afterwards.
        return true;
    }

    /**
     * 设置服务器
     */
    private void setServer() {
        // Checks IP, port and CID in that order. The first invalid one shows its own toast and
        // stops before anything is sent.
        String ip = ipEdit.getText().toString().trim();
        if (!DeviceCmdUtils.ipIsRight(ip)) {
            ToastUtil.showShortToastResId(getApplication(), R.string.ip_error);
            return;
        }
        String port = portEdit.getText().toString().trim();
        if (!DeviceCmdUtils.portIsRight(port)) {
            ToastUtil.showShortToastResId(getApplication(), R.string.port_error);
            return;
        }
        String cid = cidEdit.getText().toString().trim();
        if (!DeviceCmdUtils.cidIsRight(cid)) {
            ToastUtil.showShortToastResId(getApplication(), R.string.cid_error);
            return;
        }
        sendCmd(DeviceCmdUtils.getSetServerCmd(ip, port, cid));
    }

    /**
     * These values serve both as permission request codes and as scan types, so
     * onRequestPermissionsResult can start the matching scan.
     */
    private final static int REQUEST_ADD_REMOTE = 2;
    private final static int REQUEST_ADD_SENSOR = 3;
    private final static int REQUEST_SET_PARAMS = 4;

    /**
     * 相机权限申请结果，获得权限后启动扫码
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a granted first result starts the scan. A denial, or an empty result array when the
        // request is interrupted, does nothing.
        if ((requestCode == REQUEST_ADD_REMOTE || requestCode == REQUEST_ADD_SENSOR || requestCode == REQUEST_SET_PARAMS)
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startScan(requestCode);
        }
    }

    /**
     * 启动扫码
     */
    private void startScan(final int scanType) {
        // A failed scan has an empty handler and leaves the screen unchanged.
        AnalyzeManager.getInstance().startScan(this, new AnalyzeCallback() {
            @Override
            public void onAnalyzeFailed() {
            }

            @Override
            public void onAnalyzeSuccess(Bitmap bitmap, String result) {
                if (scanType == REQUEST_ADD_REMOTE) {
                    // The scanned text and the defence area currently in the field together build
                    // the learn command.
                    if (DeviceCmdUtils.qrCodeDataIsRight(result) && !TextUtils.isEmpty(result)) {
                        String defencArea = remoteAreaEdit.getText().toString().trim();
                        sendCmd(DeviceCmdUtils.getQrRemoteCmd(defencArea, result));
                    }
                } else if (scanType == REQUEST_ADD_SENSOR) {
                    if (DeviceCmdUtils.qrCodeDataIsRight(result) && !TextUtils.isEmpty(result)) {
                        String defencArea = sensorAreaEdit.getText().toString().trim();
                        sendCmd(DeviceCmdUtils.getQrSensorCmd(defencArea, result));
                    }
                } else if (scanType == REQUEST_SET_PARAMS) {
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            // Expects a JSON object with keys ip, uploadPort and account.
                            // getString throws on a missing key before any field is filled, so the
                            // catch below shows a failure toast and no field changes. Filling the
                            // fields sends nothing; the server button must still be pressed.
                            JSONObject jsonObject = new JSONObject(result);
                            String ip = jsonObject.getString("ip");
                            String uploadPort = jsonObject.getString("uploadPort");
                            String account = jsonObject.getString("account");
                            if (ip != null) {
                                ipEdit.setText(ip.trim());
                            }
                            if (uploadPort != null) {
                                portEdit.setText(uploadPort.trim());
                            }
                            if (account != null) {
                                cidEdit.setText(account.trim());
                            }
                        } catch (Exception e) {
                            Log.e(tag, "onAnalyzeSuccess REQUEST_SET_PARAMS: ", e);
                            ToastUtil.showShortToast(DeviceActivity.this, "扫码失败！");
                        }
                    }
                }
            }
        });
    }

    /**
     * 监测相机权限并扫码
     */
    private void checkCameraAndScan(int scanType) {
        // Below Android M the camera permission is granted at install time, so the scan starts
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasCameraPermission()) {
                startScan(scanType);
            } else {
                // The scan type is passed as the request code so the permission result knows which
                // scan to start.
                requestPermissions(new String[]{Manifest.permission.CAMERA}, scanType);
            }
        } else {
            startScan(scanType);
        }
    }

    /**
     * 是否含有相机权限
     */
    private boolean hasCameraPermission() {
        return checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Turns device replies into UI updates.
     */
    private class DeviceCallback extends DeviceTcpCallback {

        @Override
        public void onReceiveData() {
            // Any reply closes the progress dialog opened by sendCmd.
            DialogUtil.dismissAll(progressDialog);
        }

        @Override
        public void onReceiveUnknownData(String data) {
            Logger2.log(data);
        }

        @Override
        public void onReceiveBackIP(String backIP) {
            Log.d(tag, "onReceiveBackIP：" + (backIP == null ? "null" : backIP));
            // The back-IP change counts as applied only when the echoed address, trimmed, equals
            // the text still in the field.
            boolean set = backIP != null && backIP.trim().equals(backIpEdit.getText().toString().trim());
            ToastUtil.showShortToastResId(getApplication(), set ? R.string.set_back_ip_success : R.string.set_back_ip_error);
        }

        @Override
        public void onReceiveHomePage(int state, String ip, int port, String cid, int remoteCount, int sensorCount, String backIp) {
            updateState(state);
            ipEdit.setText(ip);
            backIpEdit.setText(backIp);
            // Locale.CHINA makes %d produce plain ASCII digits whatever the device locale is.
            portEdit.setText(String.format(Locale.CHINA, "%d", port));
            cidEdit.setText(cid);
            remoteCountText.setText(String.format(Locale.CHINA, "%d", remoteCount));
            sensorCountText.setText(String.format(Locale.CHINA, "%d", sensorCount));
        }

        @Override
        public void onReceiveState(int state) {
            updateState(state);
        }

        @Override
        public void onReceiveRemoteCount(int count) {
            remoteCountText.setText(String.format(Locale.CHINA, "%d", count));
        }

        @Override
        public void onReceiveSensorCount(int count) {
            sensorCountText.setText(String.format(Locale.CHINA, "%d", count));
        }

        @Override
        public void onReceiveSetServer(String ip, int port, String cid) {
            ipEdit.setText(ip);
            portEdit.setText(String.format(Locale.CHINA, "%d", port));
            cidEdit.setText(cid);
        }

        @Override
        public void onFail(Throwable e) {
            // Closes the dialog and shows a failure toast.
            DialogUtil.dismissAll(progressDialog);
            ToastUtil.showShortToastResId(getApplication(), R.string.operate_fail);
        }

        @Override
        public void onClose(Throwable e) {
            // Closes the dialog on disconnect without any message.
            DialogUtil.dismissAll(progressDialog);
        }
    }
}
