/*
 * Shows a vertical list of live-play rows, one per device serial, and drives them all from the
 * activity lifecycle. onCreate builds the view model, the adapter and the RecyclerView, and the
 * adapter then fills the view model's row list as it creates rows. Every lifecycle method loops
 * over that list. onStop halts rows and sets them to status 4, which onResume uses, in portrait
 * only, to restart them.
 */
package com.videogo.ui.realplay;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.videogo.widget.CheckTextButton;
import com.videogo.widget.TitleBar;

import ezviz.ezopensdk.R;

import java.util.ArrayList;

public class EZRealPlayListActivity extends AppCompatActivity {
    private String TAG = getClass().getSimpleName();
    protected TitleBar mPortraitTitleBar = null;
    private CheckTextButton mFullScreenTitleBarBackBtn;
    /**
     * Both permission requests below use this same code, so a result carrying 0x100 does not by
     * itself say which permission it answers.
     */
    private int REQUEST_PERMISSION = 0x100;
    protected int mOrientation = Configuration.ORIENTATION_PORTRAIT;//1 竖屏 2 横屏
    /**
     * Package-private so EZRealPlayAdapter can add rows to it directly.
     */
    EzPlayerViewModel<EZRealPlayerView> viewModel;
    RecyclerView recyclerView;
    EZRealPlayAdapter adapter;

    private void initTitleBar() {
        mPortraitTitleBar = (TitleBar) findViewById(R.id.title_bar_portrait);
        // The back button goes through onBackPressed, so it also stops every row.
        mPortraitTitleBar.addBackButton(view -> onBackPressed());
        mFullScreenTitleBarBackBtn = new CheckTextButton(this);
        mFullScreenTitleBarBackBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.common_title_back_selector));
    }

    private void onOrientationChanged() {
        // Rows exist only once the adapter has created them, so the list may still be null or
        // empty here.
        ArrayList<EZRealPlayerView> ezRealPlayerViews = viewModel.getEzPlayerLive().getValue();
        if (ezRealPlayerViews != null && !ezRealPlayerViews.isEmpty()) {
            for (EZRealPlayerView ezRealPlayerView : ezRealPlayerViews) {
                // Outside portrait, rows whose status is 0 or 2 are hidden and the rest are shown,
                // while in portrait every row is shown; in landscape a row with status 2 becomes
                // GONE and one with status 4 stays VISIBLE.
                if (mOrientation != Configuration.ORIENTATION_PORTRAIT) {
                    if (ezRealPlayerView.mStatus == 2 || ezRealPlayerView.mStatus == 0) {
                        ezRealPlayerView.itemView.setVisibility(View.GONE);
                    } else {
                        ezRealPlayerView.itemView.setVisibility(View.VISIBLE);
                    }
                } else {
                    ezRealPlayerView.itemView.setVisibility(View.VISIBLE);
                }
                // Whatever its visibility, each row re-lays out its surface and refreshes its
                // operator, capture, talk and PTZ controls for the new orientation.
                ezRealPlayerView.setRealPlaySvLayout();
                ezRealPlayerView.updateOperatorUI();
                ezRealPlayerView.updateCaptureUI();
                ezRealPlayerView.updateTalkUI();
                ezRealPlayerView.updatePtzUI();
            }
        }
    }

    protected void checkStoragePermission() {
        // Runtime requests apply from API 23 on; on older versions the check is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (this.checkSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
            }
        }
    }

    protected void checkTalkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (this.checkSelfPermission(
                    Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                this.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_PERMISSION);
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Default back handling runs first, and the rows are stopped after it.
        super.onBackPressed();
        ArrayList<EZRealPlayerView> ezRealPlayerViewList = viewModel.getEzPlayerLive().getValue();
        if (ezRealPlayerViewList != null && !ezRealPlayerViewList.isEmpty()) {
            for (EZRealPlayerView ezRealPlayerView : ezRealPlayerViewList) {
                ezRealPlayerView.stopRealPlay();
                ezRealPlayerView.setRealPlayStopUI();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // mOrientation is stored before onOrientationChanged runs, because that method and
        // onResume read it; the portrait title bar is hidden in any other orientation.
        mOrientation = newConfig.orientation;
        mPortraitTitleBar.setVisibility(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? View.VISIBLE : View.GONE);
        super.onConfigurationChanged(newConfig);
        onOrientationChanged();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ez_realplay_list_activity);
        ViewModelProvider.AndroidViewModelFactory androidViewModelFactory = new ViewModelProvider.AndroidViewModelFactory(this.getApplication());
        // Calling the factory directly creates a new view model on every onCreate, so its row list
        // starts empty and only the adapter fills it.
        viewModel = androidViewModelFactory.create(EzPlayerViewModel.class);

        initTitleBar();

        // Six entries give six rows, and two of the serials repeat, so several rows share a
        // serial.
        ArrayList<String> stringArrayList = new ArrayList<>(6);
        stringArrayList.add("D20201946");
        stringArrayList.add("D13371380");
        stringArrayList.add("D202019461");
        stringArrayList.add("D13371380");
        stringArrayList.add("D20201946");
        stringArrayList.add("D13371380");
        adapter = new EZRealPlayAdapter(this, stringArrayList, msg -> false);
        LinearLayoutManager linearLayout = new LinearLayoutManager(this);
        recyclerView = findViewById(R.id.rv_realplay);
        recyclerView.setLayoutManager(linearLayout);
        recyclerView.setAdapter(adapter);
    }


    @Override
    protected void onDestroy() {
        // Rows are stopped before super.onDestroy, while the activity is still alive.
        ArrayList<EZRealPlayerView> ezRealPlayerViewList = viewModel.getEzPlayerLive().getValue();
        if (ezRealPlayerViewList != null && !ezRealPlayerViewList.isEmpty()) {
            for (EZRealPlayerView ezRealPlayerView : ezRealPlayerViewList) {
                ezRealPlayerView.stopRealPlay();
                ezRealPlayerView.setRealPlayStopUI();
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
        // In landscape the rows are left as they are, with nothing re-initialised or restarted.
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }
        ArrayList<EZRealPlayerView> ezRealPlayerViewList = viewModel.getEzPlayerLive().getValue();
        if (ezRealPlayerViewList == null || ezRealPlayerViewList.isEmpty()) {
            return;
        }
        for (EZRealPlayerView ezRealPlayerView : ezRealPlayerViewList) {
            ezRealPlayerView.initUI();
            Log.i(TAG, "onResume real play status:" + ezRealPlayerView.mStatus + " getAdapterPosition:" + ezRealPlayerView.getAdapterPosition());
            // A row that has both infos and a device status other than 1 is stopped, unless its
            // status is 2, and shows the device-not-exist failure; otherwise a row with status 4
            // or 5 restarts, so a row that onStop left at 4 with device status 1 restarts here.
            if (ezRealPlayerView.mCameraInfo != null && ezRealPlayerView.mDeviceInfo != null && ezRealPlayerView.mDeviceInfo.getStatus() != 1) {
                if (ezRealPlayerView.mStatus != 2) {
                    ezRealPlayerView.stopRealPlay();
                }
                ezRealPlayerView.setRealPlayFailUI(getString(R.string.realplay_fail_device_not_exist));
            } else if (ezRealPlayerView.mStatus == 4 || ezRealPlayerView.mStatus == 5) {
                ezRealPlayerView.startRealPlay();
            }
            ezRealPlayerView.mIsOnStop = false;

        }

    }


    @Override
    protected void onStop() {
        super.onStop();
        ArrayList<EZRealPlayerView> ezRealPlayerViewList = viewModel.getEzPlayerLive().getValue();
        if (ezRealPlayerViewList == null || ezRealPlayerViewList.isEmpty()) {
            return;
        }
        for (EZRealPlayerView ezRealPlayerView : ezRealPlayerViewList) {
            // Drops any pending message 202 on the row's handler, so none is delivered while the
            // screen is stopped.
            ezRealPlayerView.mHandler.removeMessages(202);
            ezRealPlayerView.hidePageAnim();
            // Rows without camera info are skipped only after those two steps and keep their
            // status.
            if (ezRealPlayerView.mCameraInfo == null) {
                continue;
            }
            // A row not in status 2 is flagged, stopped and set to status 4 so that onResume
            // restarts it; a row in status 2 only has its loading view stopped.
            if (ezRealPlayerView.mStatus != 2) {
                ezRealPlayerView.mIsOnStop = true;
                ezRealPlayerView.stopRealPlay();
                ezRealPlayerView.mStatus = 4;
                ezRealPlayerView.setRealPlayStopUI();
            } else {
                ezRealPlayerView.setStopLoading();
            }
        }

    }


}
