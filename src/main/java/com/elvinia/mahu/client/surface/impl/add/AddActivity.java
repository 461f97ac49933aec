/*
 * Hosts one form fragment in the f_fragment_add container, picked by the "mode" extra: mode 0
 * builds a MemberInfoFragment from the name, propPlot, type and domiciles extras, and mode 1
 * builds a FaceInfoFragment from the face fields, phone, idCard, propPlot, domiciles and type.
 * Leaving by the back key or the back view goes through a confirmation dialog, and only its
 * positive button finishes the activity. Camera and phone-state permissions are requested with
 * code 508 from both onStart and onResume, and permissionRequestPending keeps a second request
 * from going out while one is open.
 */
package com.elvinia.mahu.client.surface.impl.add;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.elvinia.mahu.client.R;
import com.elvinia.mahu.client.surface.base.BaseActivity;

import java.util.ArrayList;

/**
 * 添加人员界面
 */
public class AddActivity extends BaseActivity {
    ImageView avatarView;
    TextView titleView;
    /**
     * Set when a 508 request is issued and cleared when its result arrives; onStart and onResume
     * both call checkPermissions, so without it one launch could issue the request twice.
     */
    private boolean permissionRequestPending;

    void initFace() {

    }

    /**
     * Shared by the back view and the back key; the negative button has an empty listener, so
     * choosing it only dismisses the dialog and the form stays.
     */
    private void showDialog() {

        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否退出人脸认证？（退出将不保存已填写资料）");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //解决键盘挡住输入框位置问题
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face);

        initFace();

        titleView = findViewById(R.id.f_title_tv);
        avatarView = findViewById(R.id.f_iv_new_avatar);

        findViewById(R.id.f_tv_back).setOnClickListener(v -> showDialog());

        int mode = getIntent().getIntExtra("mode", 0);
        String name = getIntent().getStringExtra("name");
        String propPlot = getIntent().getStringExtra("propPlot");

        // A null or empty propPlot picks the first title, anything else the second; FaceActivity
        // fills propPlot only for type 2 users with a recorded face.
        titleView.setText(propPlot == null || propPlot.isEmpty() ? "成员认证" : "人员认证");

        //接收活动的type
        int type = getIntent().getIntExtra("type",1);

        // Only one of the two branches below assigns a fragment, and both forward the type extra,
        // which defaults to 1.
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        Fragment fragment = null;

        //默认模式为添加成员
        if (mode == 0) {
            ArrayList<String> domiciles = getIntent().getStringArrayListExtra("domiciles");
            fragment = new MemberInfoFragment();
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("domiciles", domiciles);
            bundle.putString("name", name);
            bundle.putString("propPlot", propPlot);
            bundle.putInt("type",type);
            fragment.setArguments(bundle);
        }
        //添加人员 mode 等于 1
        else if (mode == 1) {
            String faceID = getIntent().getStringExtra("faceID");
            String faceName = getIntent().getStringExtra("faceName");
            String faceFeature = getIntent().getStringExtra("faceFeature");
            String facePicture = getIntent().getStringExtra("facePicture");
            String facePlot = getIntent().getStringExtra("facePlot");
            String faceType = getIntent().getStringExtra("faceType");
            String faceTel = getIntent().getStringExtra("phone");
            String idCard = getIntent().getStringExtra("idCard");
            ArrayList<String> domiciles = getIntent().getStringArrayListExtra("domiciles");
            fragment = new FaceInfoFragment();
            Bundle bundle = new Bundle();
            bundle.putString("faceID", faceID);
            bundle.putString("faceName", faceName);
            bundle.putString("faceFeature", faceFeature);
            bundle.putString("facePicture", facePicture);
            bundle.putString("facePlot", facePlot);
            bundle.putString("faceType", faceType);
            bundle.putString("phone", faceTel);
            bundle.putString("idCard", idCard);
            bundle.putString("propPlot", propPlot);
            bundle.putStringArrayList("domiciles", domiciles);
            bundle.putInt("type",type);
            fragment.setArguments(bundle);
        }

        // Any mode other than 0 or 1 leaves fragment null, so nothing is committed and the
        // container stays empty.
        if (fragment != null) {
            // replace rather than add, so a fragment already in the container, such as one
            // restored after recreation, is swapped out instead of stacked under the new one.
            tx.replace(R.id.f_fragment_add, fragment, "addedFragment");
            tx.commit();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key opens the dialog, and returning true consumes it
        // so the default handling does not finish the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            showDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
                                           public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 508) {
            // Cleared before the outcome is examined so a later onStart or onResume can request
            // again.
            permissionRequestPending = false;
            // Only the first grant result is checked, which is CAMERA because it is listed first
            // in the request; a cancelled request with an empty array also counts as denial and
            // ends the activity.
            if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                Toast.makeText(this,
                        "人脸识别初始化失败，请授权应用获取摄像头和手机识别码权限！", Toast.LENGTH_LONG).show();
                finish();
            } else {
                //初始化
                initFace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkPermissions();
        checkStoragePermission();
    }

    @Override
    protected void onStart() {
        checkPermissions();
        super.onStart();
    }

    public void checkPermissions() {
        //动态权限申请
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (this.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED ||
                    this.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // Skips when a request is already open, as when onStart issues it and onResume
                // runs before the result arrives.
                if (permissionRequestPending) {
                    return;
                }
                permissionRequestPending = true;
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE}, 508);
            }
        }
    }
}
