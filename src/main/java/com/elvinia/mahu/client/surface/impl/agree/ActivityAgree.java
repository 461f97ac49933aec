/*
 * Shows a text screen whose body and title come from the launching intent's "text" and "title"
 * extras. The back button only closes it. The exit button first sets the exit flag on the AppMain
 * instance, then closes.
 */
package com.elvinia.mahu.client.surface.impl.agree;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elvinia.mahu.client.R;
import com.elvinia.mahu.client.start.AppMain;

public class ActivityAgree extends AppCompatActivity {

    private void onBackClick(View view){
        finish();
    }

    private void onExitClick(View view){
        AppMain.getInstance().setExit(true);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agree);
        Button btnBack = findViewById(R.id.agree_toolbar_back);
        btnBack.setOnClickListener(this::onBackClick);
        Button btnExit = findViewById(R.id.agree_exit);
        btnExit.setOnClickListener(this::onExitClick);

        TextView title = findViewById(R.id.agree_toolbar_title);
        Intent prev = getIntent();
        String text = "";
        String titleText = "";
        // Either extra may be missing. A null or empty value leaves the layout's own text in place
        // rather than blanking it.
        if(prev != null) {
            text = prev.getStringExtra("text");
            titleText = prev.getStringExtra("title");
        }
        TextView txtConfirm = findViewById(R.id.agree_content_text);
        if(text!=null && !text.isEmpty())
            txtConfirm.setText(text);
        if(titleText!=null && !titleText.isEmpty())
            title.setText(titleText);
    }
}
