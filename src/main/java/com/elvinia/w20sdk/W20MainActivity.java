/*
 * Lists devices found by a UDP scan and opens a detail screen for the chosen one. Every scan goes
 * through the main-thread handler: message 0, posted from onStart, pull-to-refresh or
 * refreshDevice, shows a progress dialog, opens the UdpClient and sends the scan command. The
 * client's callback replaces the device list and posts message 1. Message 1 ends the refresh,
 * hides the dialog, redraws the list and toasts the count. onStop closes the client, so each
 * onStart reopens it.
 */
package com.elvinia.w20sdk;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.selbenix.sdk.w20.bean.Device;
import com.selbenix.sdk.w20.bean.DeviceUdpCallback;
import com.selbenix.sdk.w20.net.UdpClient;
import com.selbenix.sdk.w20.utils.DeviceCmdUtils;
import com.selbenix.sdk.w20.utils.LogUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrHandler;
import ui.feedback.DialogUtil;
import ui.feedback.ToastUtil;

public class W20MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Raw list of Device objects read by the adapter and onItemClick and refilled by the UDP
     * callback.
     */
    private List devices;
    private DeviceAdapter deviceAdapter;
    private UdpClient udpClient;
    private ProgressDialog progressDialog;
    /**
     * Picks which icon each row shows in getView: the edit icon when true, the arrow when false.
     */
    private boolean scanning;

    /**
     * Bound to the main looper, so list, dialog and refresh-view updates run on the UI thread
     * whatever thread posts the message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //准备扫描
                case 0:
                    // Recreated only if missing. onCreate already builds one, so the same dialog
                    // is normally reused across scans.
                    if (progressDialog == null) {
                        progressDialog = DialogUtil.createProgressDialog(W20MainActivity.this, getString(R.string.search_device));
                    }
                    progressDialog.show();
                    // Open is repeated on every scan because onStop closes the client.
                    udpClient.open();
                    udpClient.send(DeviceCmdUtils.getScanDeviceCmd());
                    break;

                //刷新数据
                case 1:
                    refreshLayout.refreshComplete(); // 下拉刷新组
                    DialogUtil.dismissAll(progressDialog);

                    String hintString;
                    // For example, 3 devices format device_found with 3, while an empty reply list
                    // shows device_not_found.
                    int count = devices.size();
                    if (count == 0) {
                        hintString = getString(R.string.device_not_found);
                    } else {
                        hintString = String.format(getString(R.string.device_found), count);
                    }

                    deviceAdapter.notifyDataSetChanged();
                    ToastUtil.showLongToast(getApplicationContext(), hintString);
                    break;
                default:
                    // Any other message code only stops the pull-to-refresh animation.
                    refreshLayout.refreshComplete();
                    break;
            }
        }
    };

    @Override//----------------------------------------------------------重写------------------------------------------------------------
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w20_activity_main_zxing);

        deviceListView = findViewById(R.id.lv_main);

        LogUtils.isOpenLog(true);
        udpClient = new UdpClient();
        // The timeout passed to the client is 1 * 1000, that is 1000.
        udpClient.setTimeout(1 * 1000);
        udpClient.setUdpCallback(new DeviceUdpCallback() {
            @Override
            public void onReceiveUdpData(List list) {
                // The reply replaces the previous contents entirely, and the visible update is
                // left to message 1 on the handler.
                devices.clear();
                devices.addAll(list);
                handler.sendMessage(handler.obtainMessage(1));
            }
        });

        // The list exists before onStart posts the first scan, so the callback cannot meet a null
        // list.
        devices = new ArrayList();
        deviceAdapter = new DeviceAdapter();
        deviceListView.setAdapter(deviceAdapter);
        deviceListView.setOnItemClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        progressDialog = DialogUtil.createProgressDialog(this, getString(R.string.search_device));

        setTitle("W20 WiFi配置");

        // refreshLayout must be assigned before setupRefreshLayout and before any handler message
        // runs, since both dereference it.
        refreshLayout = findViewById(R.id.fragment_main_zxing);
        setupRefreshLayout();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Starts a scan each time the activity becomes visible.
        handler.sendMessage(handler.obtainMessage(0));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued scan and refresh messages so none run after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closing here pairs with the open done by message 0, and the dialog is dismissed so it
        // does not stay up past onStop.
        udpClient.close();
        DialogUtil.dismissAll(progressDialog);
    }



    /**
     * Opens the SmartLinkActivity provisioning screen.
     */
    public void addDevice(View v) {
        startActivity(new Intent(this, SmartLinkActivity.class));
    }

    private ListView deviceListView;
    PtrClassicFrameLayout refreshLayout; // 下拉刷新组

    void setupRefreshLayout() {
        refreshLayout.setLastUpdateTimeRelateObject(this);

        // 设置下拉刷新监听器（数据加载准备就绪时）
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull starts the same scan as onStart, and the refresh indicator stays until
                // the handler calls refreshComplete.
                handler.sendMessage(handler.obtainMessage(0));
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the library reports that the content can be pulled down.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Positions match the adapter, which indexes the same list. The detail screen receives the
        // device's IP and MAC as extras.
        Device device = (Device) devices.get(position);
        Intent intent = new Intent(this, DeviceActivity.class);
        intent.putExtra("ip", device.getIp());
        intent.putExtra("mac", device.getMac());
        startActivity(intent);
    }

    /**
     * Triggers a manual rescan through the same handler path as onStart.
     */
    public void refreshDevice(View view) {
        handler.sendMessage(handler.obtainMessage(0));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        }
    }


    /**
     * Caches a row's views so recycled rows skip findViewById.
     */
    class DeviceViewHolder {
        TextView numberView;
        TextView nameView;
        ImageView arrowView;
        ImageView editView;
    }

    private class DeviceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Device getItem(int position) {
            return (Device) devices.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is simply the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Device user = (Device) devices.get(position);
            DeviceViewHolder holder = null;
            // Only new rows are inflated and given a holder. Recycled rows reuse the holder stored
            // in their tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.w20_item_device, parent, false);
                holder = new DeviceViewHolder();
                holder.numberView = convertView.findViewById(R.id.tv_number);
                holder.nameView = convertView.findViewById(R.id.tv_name);
                holder.arrowView = convertView.findViewById(R.id.iv_arrow);
                holder.editView = convertView.findViewById(R.id.iv_edit);
                convertView.setTag(holder);
            } else {
                holder = (DeviceViewHolder) convertView.getTag();
            }

            if (scanning) {
                holder.arrowView.setVisibility(View.GONE);
                holder.editView.setVisibility(View.VISIBLE);
            } else {
                holder.arrowView.setVisibility(View.VISIBLE);
                holder.editView.setVisibility(View.GONE);
            }
            // The name field shows the MAC and the number field shows the IP.
            holder.nameView.setText(user.getMac());
            holder.numberView.setText(user.getIp());
            holder.editView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            return convertView;
        }
    }
}
