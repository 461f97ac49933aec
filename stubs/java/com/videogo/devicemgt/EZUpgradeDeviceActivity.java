// Stand-in for the EZ demo app's firmware upgrade (not served by any registry): a device
// function that is not rebuilt; it shows the device it was opened for.
package com.videogo.devicemgt;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class EZUpgradeDeviceActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("deviceSerial"));
        setContentView(text);
    }
}
