// Stand-in for the smart-home SDK's own screens (not served by any registry; not rebuilt): it shows
// the target it was opened for and its extras. The scene editor ("scene_edit") also takes a name
// and saves the scene, new or the one given as JSON in "scene", into the home "homeId" of the
// smart-home cloud stand-in, and returns RESULT_OK.
package com.tuya.smart.api.router;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.scene.SceneBean;

import java.util.TreeSet;

public class SdkScreenActivity extends AppCompatActivity {
    public static final String TARGET = "target";
    public static final String SCENE_EDIT = "scene_edit";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        StringBuilder text = new StringBuilder(extras.getString(TARGET));
        for (String key : new TreeSet<>(extras.keySet())) {
            if (!key.equals(TARGET)) {
                text.append('\n').append(key).append(": ").append(extras.get(key));
            }
        }
        TextView shown = new TextView(this);
        shown.setText(text);
        page.addView(shown);
        if (SCENE_EDIT.equals(extras.getString(TARGET))) {
            String json = extras.getString("scene");
            SceneBean scene = json == null ? new SceneBean() : new Gson().fromJson(json, SceneBean.class);
            EditText name = new EditText(this);
            name.setText(scene.getName());
            Button save = new Button(this);
            save.setText("Save");
            save.setOnClickListener(v -> {
                scene.setName(name.getText().toString());
                TuyaHomeSdk.putScene(extras.getLong("homeId"), scene);
                setResult(Activity.RESULT_OK);
                finish();
            });
            page.addView(name);
            page.addView(save);
        }
        setContentView(page);
    }
}
