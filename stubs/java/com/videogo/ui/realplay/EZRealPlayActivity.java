// Stand-in for the EZ demo app's single live view (not served by any registry): a device
// screen that is not rebuilt; it shows the camera it was opened for.
package com.videogo.ui.realplay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

public class EZRealPlayActivity extends AppCompatActivity {
    public static void launch(Context context, EZDeviceInfo device, EZCameraInfo camera) {
        context.startActivity(new Intent(context, EZRealPlayActivity.class)
                .putExtra("deviceSerial", device.getDeviceSerial()).putExtra("cameraNo", camera.getCameraNo()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("deviceSerial"));
        setContentView(text);
    }
}
