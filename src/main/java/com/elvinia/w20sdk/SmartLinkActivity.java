/*
 * Collects the Wi-Fi password for the phone's current access point and hands the SSID, BSSID and
 * password to a SmartLinkTask that provisions a device. onCreate reads the connection through
 * refreshWifiInfo, first requesting location and Wi-Fi permissions on API 27 and later.
 * refreshWifiInfo enables the confirm button only for a connected network outside the 5 GHz band.
 * Pressing confirm replaces any running task, and the task's callbacks drive a progress dialog and
 * then a success or failure dialog. The task is cancelled from the progress dialog, in onDestroy,
 * or when refreshWifiInfo finds no connection.
 */
package com.elvinia.w20sdk;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.selbenix.sdk.w20.smartlink.EsptouchResult;
import com.selbenix.sdk.w20.smartlink.SmartLinkTask;

public class SmartLinkActivity extends AppCompatActivity implements View.OnClickListener, SmartLinkTask.OnTaskListener {

    /**
     * Shows the unquoted SSID, and its tag carries the BSSID string that onClick passes to the
     * task, or null when there is no connection.
     */
    private TextView tv_ssid;
    private EditText et_password;
    private TextView tv_message;
    private Button btn_confirm;

    /**
     * At most one task is kept here: onClick cancels the old one before replacing it, and
     * onDestroy cancels whichever is current.
     */
    private SmartLinkTask smartLinkTask;

    private ProgressDialog progressDialog;
    private AlertDialog resultDialog;

    @Override//----------------------------------------------------------重写------------------------------------------------------------
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w20_activity_smartlink);

        tv_ssid = findViewById(R.id.tv_ssid);
        et_password = findViewById(R.id.et_password);
        tv_message = findViewById(R.id.tv_message);
        btn_confirm = findViewById(R.id.btn_confirm);
        // Starts disabled so nothing can be submitted until refreshWifiInfo confirms a usable
        // connection, and it stays disabled if the permissions are refused.
        btn_confirm.setEnabled(false);

        findViewById(R.id.iv_back).setOnClickListener(this);
        btn_confirm.setOnClickListener(this);

        // On API 27 and later the Wi-Fi details are read only once both location permissions and
        // CHANGE_WIFI_STATE are granted. Otherwise they are requested with code 1, and
        // onRequestPermissionsResult reads the details once all three are granted.
        if (isPermissionCheckRequired()) {
            if (checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.CHANGE_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {
                refreshWifiInfo();
            } else {
                requestPermissions(new String[]{
                        android.Manifest.permission.ACCESS_COARSE_LOCATION,
                        android.Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.CHANGE_WIFI_STATE
                }, 1);
            }
        } else {
            refreshWifiInfo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (smartLinkTask != null) smartLinkTask.cancelTask();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        //结束界面
        if (id == R.id.iv_back) {
            finish();
        }
        //开始配置
        else if (id == R.id.btn_confirm) {
            // Cancelling the earlier task first keeps two provisioning runs from overlapping. The
            // tag cast to String is the BSSID stored by refreshWifiInfo.
            if (smartLinkTask != null) smartLinkTask.cancelTask();
            smartLinkTask = new SmartLinkTask(
                    SmartLinkActivity.this,
                    tv_ssid.getText().toString(),
                    (String) tv_ssid.getTag(),
                    et_password.getText().toString());
            smartLinkTask.setOnTaskListener(this);
            smartLinkTask.execute();
        }
    }

    @Override//-----------------------------------------------------------Task回调------------------------------------------------------------
    public void onPreExecute() {
        // A new dialog is built on every run. Cancelling it by back press or by its Cancel button
        // stops the task, while touches outside it are ignored.
        progressDialog = new ProgressDialog(SmartLinkActivity.this);
        progressDialog.setMessage(getString(R.string.configuring_message));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                smartLinkTask.cancelTask();
            }
        });
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getText(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                smartLinkTask.cancelTask();
            }
        });
        progressDialog.show();
    }

    @Override
    public void onSuccess(EsptouchResult result) {
        // Closes the progress dialog, then reports the device's BSSID and IP address. Confirming
        // this dialog also closes the activity.
        if (progressDialog != null) progressDialog.dismiss();
        String message = getString(R.string.configure_result_success_item,
                result.getBssid(),
                result.getInetAddress().getHostAddress());
        resultDialog = new AlertDialog.Builder(SmartLinkActivity.this)
                .setTitle(R.string.configure_result_success)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .show();
        resultDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onFaile() {
        if (progressDialog != null) progressDialog.dismiss();
        // On failure the activity stays open so the user can change the password and retry,
        // because OK only dismisses the dialog.
        resultDialog = new AlertDialog.Builder(SmartLinkActivity.this)
                .setMessage(R.string.configure_result_failed)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        resultDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onCancel() {
        // Cancelling only closes the progress dialog, and no result dialog is shown.
        if (progressDialog != null) progressDialog.dismiss();
    }

    @Override//---------------------------------------------------------权限回调--------------------------------------------------------------
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 with all three permissions granted goes on. A partial grant leaves
        // the SSID empty and the confirm button disabled as set in onCreate.
        if (requestCode == 1 && grantResults.length == 3 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                grantResults[1] == PackageManager.PERMISSION_GRANTED &&
                grantResults[2] == PackageManager.PERMISSION_GRANTED) {
            refreshWifiInfo();
        }
    }

    //----------------------------------------------------------功能函数---------------------------------------------------------------

    private void showLocationHint() {
        // Location counts as on if either the GPS or the network provider is enabled, and a
        // missing LocationManager counts as off. The hint is only shown after the no-connection
        // message is set, so it replaces that message.
        boolean locationEnable = false;
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (locationManager != null) {
            locationEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            locationEnable |= locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        if (!locationEnable) {
            tv_message.setText(R.string.location_disable_message);
        }
    }

    private void refreshWifiInfo() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // A null info, network id -1 or the placeholder SSID all mean there is no usable
        // connection. In that case the form is cleared, the button is disabled, and any running
        // task is cancelled and dropped.
        if (wifiInfo == null || wifiInfo.getNetworkId() == -1 || "<unknown ssid>".equals(wifiInfo.getSSID())) {
            tv_ssid.setText("");
            tv_ssid.setTag(null);
            tv_message.setText(R.string.no_wifi_connection);
            btn_confirm.setEnabled(false);

            if (isPermissionCheckRequired()) showLocationHint();
            if (smartLinkTask != null) {
                smartLinkTask.cancelTask();
                smartLinkTask = null;
            }
        } else {
            String ssid = wifiInfo.getSSID();
            // Strips surrounding double quotes, so "Home" becomes Home. A value lacking either
            // quote is kept unchanged.
            if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            tv_ssid.setText(ssid);
            tv_ssid.setTag(wifiInfo.getBSSID());
            btn_confirm.setEnabled(true);
            tv_message.setText("");

            int frequency = wifiInfo.getFrequency();
            // Frequencies strictly between 4900 and 5900 MHz count as the 5 GHz band and block
            // submission. For example, 5180 disables the button and shows a warning, while 2437
            // leaves it enabled.
            if (frequency > 4900 && frequency < 5900) {
                tv_message.setText(R.string.wifi_5g_message);
                btn_confirm.setEnabled(false);
            }
        }
    }

    /**
     * True on API 27 (O_MR1) and later, where both the permission request and the location hint
     * apply.
     */
    private boolean isPermissionCheckRequired() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;
    }



}
