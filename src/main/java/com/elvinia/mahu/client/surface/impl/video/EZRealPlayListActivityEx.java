/*
 * Hosts a vertical list of camera rows built from a JSON extra, plays live video in the first
 * completely visible row, and keeps one chosen device pinned at the top. onCreate creates the view
 * model, reads the pinned device from preferences, sets up the title bar and calls loadCameraList.
 * loadCameraList parses the extra and builds the adapter and scroll listener, then reorderCameras
 * swaps in a fresh adapter over the same list. The lifecycle methods walk the view model's holder
 * list: onStop halts and flags rows, onResume restarts them in portrait, and back or destroy stop
 * every row.
 */
package com.elvinia.mahu.client.surface.impl.video;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.elvinia.mahu.client.R;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.widget.CheckTextButton;
import com.videogo.widget.TitleBar;

import viewmodel.CameraViewModel;

import java.util.ArrayList;
import java.util.Objects;

public class EZRealPlayListActivityEx extends AppCompatActivity {

    CameraListAdapter cameraAdapter;
    CameraViewModel viewModel;
    EZDeviceInfo selectedDevice;
    RecyclerView recyclerView;
    SharedPreferences prefs;
    /**
     * Device number pinned to the top; an empty value means the order is left as parsed.
     */
    String topDeviceNumber = "";
    private String tag = getClass().getSimpleName();
    protected TitleBar titleBar = null;
    /**
     * Shared by both permission requests, so a result carrying 256 alone does not say which
     * permission it belongs to.
     */
    private int requestCode = 256;
    private CheckTextButton checkButton;
    protected int orientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * Static accessor so the anonymous scroll listener can log under this activity's tag.
     */
    static String getTag(EZRealPlayListActivityEx activity) {
        return activity.tag;
    }

    protected void requestWritePermission() {
        // Runtime permission checks exist only from API 23 (M); on earlier versions nothing is
        // requested here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            }
        }
    }

    protected void requestRecordAudioPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, requestCode);
            }
        }
    }

    /**
     * Reads from the "myVideo" preferences and returns "" when nothing has been pinned yet.
     */
    public String getTopDevice() {
        String cameraId = prefs.getString("topDevice", "");
        return cameraId;
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first and the rows are stopped afterwards; onDestroy repeats
        // the same stop loop.
        super.onBackPressed();

        ArrayList<CameraViewHolder> holders = viewModel.getHolders().getValue();
        if (holders != null && !holders.isEmpty()) {
            for (CameraViewHolder holder : holders) {
                holder.stopRealPlay();
                holder.refreshPlayUi();
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // The size has been changed between the landscape and portrait.
        orientation = newConfig.orientation;
        // Android calls this only for changes the activity declares it handles itself; the title
        // bar shows in portrait and is gone in landscape, where onResume also skips restarting
        // playback.
        titleBar.setVisibility(orientation == Configuration.ORIENTATION_PORTRAIT ? View.VISIBLE : View.GONE);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ez_realplay_list_activity);


        ViewModelProvider.AndroidViewModelFactory factory = new ViewModelProvider.AndroidViewModelFactory(this.getApplication());
        // The factory's create builds a new CameraViewModel directly rather than fetching one from
        // a ViewModelStore, so the holder list starts fresh on every onCreate.
        viewModel = factory.create(CameraViewModel.class);
        prefs = this.getSharedPreferences("myVideo", MODE_PRIVATE);
        // Must be read before loadCameraList, which passes it to reorderCameras.
        topDeviceNumber = this.getTopDevice();
        initTitleBar();
        this.loadCameraList();

        // The click handler pins the first checked row's camera to the top of the list.
        this.findViewById(2131296478).setOnClickListener(this::playFirstOnlineCamera);
    }


    private void initTitleBar() {
        titleBar = findViewById(2131297660);
        titleBar.addBackButton(this::onBackClicked);
        titleBar.setTitle("实时监控");

        checkButton = new CheckTextButton(EZRealPlayListActivityEx.this);
        Drawable back = ContextCompat.getDrawable(this, R.drawable.common_title_back_selector);
        checkButton.setBackground(back);
    }

    private void onBackClicked(View view) {
        this.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        ArrayList<CameraViewHolder> holders = viewModel.getHolders().getValue();
        if (holders != null && !holders.isEmpty()) {
            for (CameraViewHolder holder : holders) {
                holder.stopRealPlay();
                holder.refreshPlayUi();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // In landscape the rows stay as onStop left them, and stoppedByHost stays set.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }

        ArrayList<CameraViewHolder> holders = viewModel.getHolders().getValue();
        if (holders != null && !holders.isEmpty()) {
            for (CameraViewHolder holder : holders) {
                // onHostResume runs for every row before the status checks.
                holder.onHostResume();
                Log.i(tag, "onResume real play status:" + holder.playStatus + " getAdapterPosition:" + holder.getAdapterPosition());
                EZDeviceInfo deviceInfo = holder.deviceInfo;
                // Device offline: stop playback and show the offline message
                if (holder.cameraInfo != null && deviceInfo != null && deviceInfo.getStatus() != 1) {
                    // A row in play status 2 is not stopped again, but the failure text is still
                    // shown on every row that reaches this branch.
                    if (holder.playStatus != 2) {
                        holder.stopRealPlay();
                    }
                    holder.showPlayFailure(this.getString(2131821375));
                } else {
                    // Only rows in status 4 or 5 restart. onStop sets 4 on the rows it halted, so
                    // a row that was playing at onStop and whose device is still status 1 starts
                    // again. Rows with no cameraInfo or no deviceInfo also land in this branch.
                    if (holder.playStatus == 4 || holder.playStatus == 5) {
                        holder.startRealPlay();
                    }
                }

                // Cleared on every row, including those not restarted.
                holder.stoppedByHost = false;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        ArrayList<CameraViewHolder> holders = viewModel.getHolders().getValue();

        if (holders != null && !holders.isEmpty()) {
            for (CameraViewHolder holder : holders) {
                // Pending messages with what 202 are removed from the row's handler before the row
                // is told the host stopped.
                holder.handler.removeMessages(202);
                holder.onHostStop();
                EZCameraInfo cameraInfo = holder.cameraInfo;
                // Rows with no camera info only get onHostStop.
                if (cameraInfo == null) {
                    continue;
                }
                // Any row not in status 2 is flagged stoppedByHost, stopped and set to status 4,
                // which onResume treats as restartable.
                if (holder.playStatus != 2) {
                    holder.stoppedByHost = true;
                    holder.stopRealPlay();
                    holder.playStatus = 4;
                    holder.refreshPlayUi();
                } else {
                    holder.onHostStopWhileStopped();
                }
            }
        }
    }

    public void setTitleText(String title) {
        // A null title leaves the current text; the text view is looked up again on every call.
        if (title == null) {
            return;
        }

        TextView textView = this.findViewById(2131297749);

        textView.setText(title);
    }

    private void loadCameraList() {
        Intent intent = this.getIntent();
        String cameraList = intent.getStringExtra("camera_list");
        // A missing or empty extra builds no adapter and leaves cameraAdapter and recyclerView
        // null, so reorderCameras and setTopDevice must not run in that case.
        if (cameraList != null && !cameraList.isEmpty()) {
            RespCameraListJson list = JSON.parseObject(cameraList, RespCameraListJson.class);
            ArrayList<RespCameraListJson.DataBean> dataSource = new ArrayList<>();
            // A null parse result or an empty data list still yields a list, just with no parsed
            // rows.
            if (list != null && list.getData() != null && !list.getData().isEmpty()) {
                dataSource.addAll(list.getData());
            }

            // One blank DataBean is always appended at the end, so the list has at least one row;
            // for example, three parsed cameras give four rows.
            dataSource.add(dataSource.size(), new RespCameraListJson.DataBean());
            this.cameraAdapter = new CameraListAdapter(this, dataSource, EZRealPlayListActivityEx::handleAdapterMessage);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            this.recyclerView = this.findViewById(2131297467);
            this.recyclerView.setLayoutManager(layoutManager);
            this.recyclerView.setAdapter(this.cameraAdapter);
            this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                // Plays the first fully visible item and stops the others
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    // Returns -1 (RecyclerView.NO_POSITION) when no row is fully visible, which
                    // the bounds check below rejects.
                    int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    Log.d(EZRealPlayListActivityEx.getTag(EZRealPlayListActivityEx.this), "当前屏幕 可见的 Item 个数:" + visibleItemCount + ",Item总共的个:" + totalItemCount + ",当前屏幕首个完全可见的 Item 的position" + firstVisibleItemPosition);
                    final ArrayList<CameraViewHolder> holders = EZRealPlayListActivityEx.this.viewModel.getHolders().getValue();
                    if (holders != null && !holders.isEmpty() && firstVisibleItemPosition >= 0 && firstVisibleItemPosition < holders.size()) {
                        // The holder is taken by index in the view model's list, so position 2
                        // picks the third holder registered.
                        CameraViewHolder nextHolder = holders.get(firstVisibleItemPosition);
                        for (CameraViewHolder holder : holders) {
                            if (Objects.equals(nextHolder, holder)) {
                                holder.onItemVisible();
                                // Rows already in status 3 or 1 are not restarted. Others start
                                // only when their device status is 1, which also records that
                                // device as selectedDevice, later used for the title.
                                if (holder.playStatus != 3 && holder.playStatus != 1) {
                                    EZDeviceInfo deviceInfo = nextHolder.deviceInfo;
                                    if (deviceInfo != null && deviceInfo.getStatus() == 1) {
                                        EZRealPlayListActivityEx.this.selectedDevice = nextHolder.deviceInfo;
                                        holder.startRealPlay();
                                    }
                                }
                            } else {
                                holder.onItemHidden();
                                // Every other row is told it is hidden and, if in status 3 or 1,
                                // stopped, so only the first fully visible row may stay in those
                                // statuses.
                                if (holder.playStatus == 3 || holder.playStatus == 1) {
                                    holder.stopRealPlay();
                                }
                            }
                        }
                    }
                }
            });
            // Runs even when topDeviceNumber is empty, because reorderCameras always installs a
            // fresh adapter.
            this.reorderCameras(this.topDeviceNumber);
        }
    }

    /**
     * Returns false for every message, so no row message is handled here.
     */
    private static boolean handleAdapterMessage(Message message) {
        return false;
    }

    public void setTopDevice(String topDevice) {
        // A null or empty value is ignored, so a pinned device can be replaced but never cleared
        // through this method.
        if (topDevice != null && !topDevice.isEmpty()) {
            this.prefs.edit().putString("topDevice", topDevice).apply();
            this.topDeviceNumber = topDevice;
            this.reorderCameras(topDevice);
        }
    }

    // Moves the given device to the top of the list and rebuilds the adapter
    private void reorderCameras(String topDeviceNumber) {
        if (topDeviceNumber != null && !topDeviceNumber.isEmpty()) {
            // Only the first match moves, and the loop breaks right after the remove and add. This
            // stops the for-each from continuing over the list it just changed, which would throw
            // ConcurrentModificationException. For example, [A, B, C] with B pinned becomes [B, A,
            // C], and with A pinned nothing moves.
            for (Object element : this.cameraAdapter.cameras) {
                RespCameraListJson.DataBean item = (RespCameraListJson.DataBean) element;
                if (Objects.equals(item.getDeviceNumber(), topDeviceNumber)
                        && this.cameraAdapter.cameras.indexOf(item) != 0) {
                    this.cameraAdapter.cameras.remove(item);
                    this.cameraAdapter.cameras.add(0, item);
                    break;
                }
            }
        }

        if (this.selectedDevice != null) {
            // selectedDevice is set only by the scroll listener, so on the call from
            // loadCameraList it is still null and the title is left unchanged.
            this.setTitleText(this.selectedDevice.getDeviceName());
        }

        // LiveData.setValue must run on the main thread; resetting to null drops the old adapter's
        // holders before the new adapter creates and registers its own.
        this.viewModel.getHolders().setValue(null);
        // The new adapter shares the same cameras list object, so the reordered order carries over
        // while the previous adapter is discarded.
        CameraListAdapter adapter = new CameraListAdapter(this, this.cameraAdapter.cameras, EZRealPlayListActivityEx::handleRefreshMessage);
        this.recyclerView.setAdapter(adapter);
    }

    private static boolean handleRefreshMessage(Message message) {
        return false;
    }

    /**
     * Takes the first checked row that has camera info and pins its device serial, doing nothing
     * if no row qualifies. reorderCameras compares that serial with each DataBean's deviceNumber,
     * so a row moves only when the two are equal.
     */
    private void playFirstOnlineCamera(View s) {
        ArrayList<CameraViewHolder> holders = viewModel.getHolders().getValue();
        if (holders != null && !holders.isEmpty()) {
            for (CameraViewHolder holder : holders) {
                if (holder.isChecked()) {
                    EZCameraInfo cameraInfo = holder.cameraInfo;
                    if (cameraInfo != null) {
                        this.setTopDevice(cameraInfo.getDeviceSerial());
                        return;
                    }
                }
            }
        }
    }
}
