// Stand-in for the EZ demo app's recordings list (not served by any registry): a cloud screen
// that is not rebuilt; it shows the camera it was opened for.
package com.videogo.ui.remoteplayback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

public class EZPlayBackListActivityEx extends AppCompatActivity {
    public static void launch(Context context, EZDeviceInfo device, EZCameraInfo camera) {
        context.startActivity(new Intent(context, EZPlayBackListActivityEx.class)
                .putExtra("deviceSerial", device.getDeviceSerial()));
    }

    public static void launchAlert(Context context, EZDeviceInfo device, String cameraId, String alarmTime) {
        context.startActivity(new Intent(context, EZPlayBackListActivityEx.class)
                .putExtra("deviceSerial", device.getDeviceSerial()).putExtra("alarmTime", alarmTime));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("deviceSerial"));
        setContentView(text);
    }
}
