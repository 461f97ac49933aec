// Stand-in for the EZ demo app's alarm message list (not served by any registry): a cloud
// screen that is not rebuilt; it shows the device it was opened for.
package com.videogo.ui.message;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class EZMessageActivity2 extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("com.videogo.EXTRA_DEVICE_ID"));
        setContentView(text);
    }
}
