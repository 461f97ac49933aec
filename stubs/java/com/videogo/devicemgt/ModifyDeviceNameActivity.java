// Stand-in for the EZ demo app's rename screen (not served by any registry): an edit box with
// the name and a save button that renames the camera in the SDK and hands the name back.
package com.videogo.devicemgt;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;

public class ModifyDeviceNameActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText name = new EditText(this);
        name.setText(getIntent().getStringExtra("com.videogo.EXTRA_NAME"));
        Button save = new Button(this);
        save.setText(android.R.string.ok);
        save.setOnClickListener(v -> {
            String newName = name.getText().toString().trim();
            try {
                EZOpenSDK.getInstance().getDeviceInfo(getIntent().getStringExtra("com.videogo.EXTRA_DEVICE_ID"))
                        .setDeviceName(newName);
            } catch (BaseException e) {
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra("com.videogo.EXTRA_NAME", newName));
            finish();
        });
        layout.addView(name);
        layout.addView(save);
        setContentView(layout);
    }
}
