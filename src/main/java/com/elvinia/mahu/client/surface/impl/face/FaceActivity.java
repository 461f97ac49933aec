/*
 * Shows the signed-in user's own face card and a swipeable list of faces they have added, and
 * routes to the add, QR code and details screens. onCreate reads the "type" extra into faceType
 * (default 1), starts a fetch that rebuilds UserSession.domiciles and UserSession.joinedPlotName,
 * restores a stored account from the "loginInfo" preferences, binds the views and listeners, and
 * registers two lifecycle observers. refreshButtons and updateUserFaceView render userFace into
 * the card, and refreshButtons also sets propPlot, which the add buttons forward to AddActivity.
 * Each button that opens AddActivity first calls checkPermissions, which requests camera and
 * phone-state access with code 445 and returns false while either is missing; a 179 result without
 * full grants offers only an exit.
 */
package com.elvinia.mahu.client.surface.impl.face;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvinia.mahu.client.R;
import com.elvinia.mahu.client.util.DensityUtils;
import com.elvinia.mahu.client.library.SwipeItemLayout;
import com.elvinia.mahu.client.library.ResultCallback;
import com.elvinia.mahu.client.library.LoadingDialog;
import com.elvinia.mahu.client.server.base.UtilsImage;
import com.elvinia.mahu.client.server.extend.ServerCommonInfo;
import com.elvinia.mahu.client.server.extend.ServerFacial;
import com.elvinia.mahu.client.surface.base.BaseActivity;
import com.elvinia.mahu.client.surface.impl.add.AddActivity;

import common.UserSession;
import ui.feedback.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;


public class FaceActivity extends BaseActivity {

    RecyclerView recyclerView;
    FaceAdapter adapter;

    TextView addButton;
    TextView titleView;

    /// 当前用户头像视图框
    View detailsLayout;
    TextView typeView;
    TextView hideView;
    TextView nameView;
    /// 电话号码显示
    TextView phoneView;
    //已加入小区列表
    TextView joinedView;
    LinearLayout qrLayout;
    //查看邑康码按钮
    TextView viewCodeButton;
    TextView accountView;
    //未认证状态下 <认证按钮>
    TextView actionButton;

    ImageView faceImage;
    /**
     * Starts null; refreshButtons renders null as the no-face state, startAddMember and the
     * details handler do nothing for it, and updateUserFaceView requires it to be set.
     */
    ServerFacial.FaceModel.UserFace userFace;


    private final String selfRoleName = "本人";

    /**
     * The same list instance is handed to FaceAdapter in onCreate, so deleteFace mutating it and
     * calling notifyDataSetChanged is what updates the rows.
     */
    ArrayList<ServerFacial.FaceModel.AddedFace> faceList = new ArrayList<>();

    private final String logTag = "FaceActivity";
    private final String groupName = "FaceGroup";

    private final String userFaceKey = "UserFace";

    /**
     * Stays null until refreshButtons takes the has-face branch; it is then the joined plot text
     * for type 2 and empty otherwise, and AddActivity picks its title by whether it is empty.
     */
    String propPlot;

    //1 为住户会员 2 为物业会员
    int faceType = 1;


    void refreshButtons(){
        String plotName = "";

        // Joins plot names with "/", e.g. names A and B give "A/B"; a null userFace skips the
        // loop, but a set userFace must have a non-null plot list.
        for (int i = 0; userFace != null && i < userFace.getPlotNameList().size(); i++) {
            plotName += (i==0 ? "":"/") + userFace.getPlotNameList().get(i).getName();
        }

        // A missing userFace and one without a face both render the uncertified state: phone and
        // joined plots shown, QR entry hidden, propPlot left unchanged.
        if (userFace == null || !userFace.getHasFace()){
            phoneView.setVisibility(View.VISIBLE);
            phoneView.setText("手机号：" + (DensityUtils.isEmpty(UserSession.account) ? "暂无":UserSession.account));

            joinedView.setVisibility(View.VISIBLE);
            // Type 2 without a face falls back to UserSession.joinedPlotName when the list is empty;
            // type 1 shows "暂无".
            joinedView.setText("已加入：" + (plotName.isEmpty()?
                    (faceType==2? UserSession.joinedPlotName:"暂无") :plotName));

            //邑康码的显示隐藏
            qrLayout.setVisibility(View.GONE);
            viewCodeButton.setVisibility(View.GONE);

        }else {
            propPlot = (faceType==2)?plotName:"";

            // Only this branch sets actionButton's text and hides typeView and hideView; the
            // no-face branch does not touch these three views.
            actionButton.setText("重新认证");

            phoneView.setVisibility(View.VISIBLE);
            phoneView.setText("手机号：" + (DensityUtils.isEmpty(UserSession.account) ? "暂无":UserSession.account));

            joinedView.setVisibility(View.VISIBLE);
            // Unlike the no-face branch, an empty list here shows "暂无" without falling back to
            // UserSession.joinedPlotName.
            joinedView.setText("已加入：" + (plotName.isEmpty()? "暂无" : plotName));

            //邑康码的显示隐藏
            qrLayout.setVisibility(View.VISIBLE);
            viewCodeButton.setVisibility(View.VISIBLE);
            viewCodeButton.setText("查看邑康码");

            typeView.setVisibility(View.GONE);
            hideView.setVisibility(View.GONE);
        }
    }

    /**
     * Requires userFace to be non-null; the picture is loaded into faceImage with the default
     * avatar resource passed along.
     */
    void updateUserFaceView() {

        UtilsImage.loadImageTop(userFace.getFacePicture(),faceImage, R.mipmap.ic_default_avatar_normal);

        nameView.setText(userFace.getTypeDesc());
    }

    /**
     * Listener body for the storage-permission dialog, so confirming it closes the screen.
     */
    private void exitOnConfirm(DialogInterface dialog, int which) {
        finish();
    }

    private void startAddMember(View v) {
        // checkPermissions fires a permission request when access is missing and returns false, so
        // this tap is dropped and the user has to tap again after granting.
        if (!checkPermissions()) {
            return;
        }

        if (userFace == null) {
            return;
        }

        // Disabling the view for 250 ms keeps a double tap from starting AddActivity twice; the
        // delayed runnable re-enables it.
        v.setEnabled(false);

        Intent intent = new Intent(FaceActivity.this, AddActivity.class);

        intent.putExtra("mode", 0);
        intent.putExtra("name", UserSession.realName);
        intent.putExtra("propPlot", propPlot);
        //添加活动的type类型
        intent.putExtra("type",faceType);

        ArrayList<String> domiciles = new ArrayList<>();


        // Only domicile IDs are forwarded; AddActivity passes them on as the "domiciles" argument
        // of MemberInfoFragment in mode 0.
        for (ServerFacial.FaceModel.Domicile domicile : userFace.getPlotNameList()) {
            domiciles.add(domicile.getDomicileID());
        }

        intent.putStringArrayListExtra("domiciles", domiciles);
        FaceActivity.this.startActivity(intent);

        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setEnabled(true);
            }
        }, 250);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_face_app);

        //接收activity启动启动大type类型
        Intent intent = getIntent();
         // Defaults to 1 when the extra is absent; the title and add-button labels treat any value
         // other than 2 like 1.
         faceType = intent.getIntExtra("type",1);




        //获取小区信息
        ServerCommonInfo.getCommonInfo(new ResultCallback<ServerCommonInfo.CommonInfoModel.Model>() {
            @Override
            public void onResult(int s, String d, ServerCommonInfo.CommonInfoModel.Model data) {
                Log.e(logTag,d);
                // Cleared on every successful response before rebuilding, so repeated fetches do
                // not pile up entries; if the domicile list is null the list stays empty and
                // joinedPlotName keeps its previous value.
                UserSession.domiciles.clear();

                ArrayList<ServerCommonInfo.CommonInfoModel.Domicile> doms = data.getData().getDomicile();
                if(doms == null)
                    return;
                for(ServerCommonInfo.CommonInfoModel.Domicile dom : doms){
                    HashMap<String,Object> check = new HashMap<>(8);
                    check.put("plotID",dom.getPlotID());
                    check.put("plotName",dom.getPlotName());
                    check.put("buildingID",dom.getBuildingID());
                    check.put("buildingName",dom.getBuildingName());
                    check.put("doorID",dom.getDoorID());
                    check.put("doorName",dom.getDoorName());
                    check.put("domicileID",dom.getDomicileID());
                    check.put("domicileName",dom.getDomicileName());
                    check.put("faceIdcardStatus",dom.getFaceIdcardStatus());
                    UserSession.domiciles.add(check);
                }
                // The plots the user has joined, as "A/B", for the card's fallback line.
                java.util.LinkedHashSet<String> plots = new java.util.LinkedHashSet<>();
                // The linked set drops repeated plot names while keeping first-seen order, e.g.
                // domiciles in plots A, A, B give "A/B".
                for (ServerCommonInfo.CommonInfoModel.Domicile dom : doms) {
                    plots.add(dom.getPlotName());
                }
                UserSession.joinedPlotName = String.join("/", plots);

            }

            // onError and onFailure only log, so UserSession.domiciles and joinedPlotName keep
            // whatever they held before.
            @Override
            public void onError(int code, String msg) {
                Log.e(logTag,msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.e(logTag,msg);
            }
        });


        findViewById(R.id.f_tv_back).setOnClickListener(v -> finish());
        titleView = findViewById(R.id.f_tv_titleView);
//        1 为住户会员 2 为物业会员
        titleView.setText((faceType==1 ? "出入人员认证" : faceType==2 ? "社区人员认证":"出入人员认证"));

        recyclerView = findViewById(R.id.f_recyclerView);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);

        recyclerView.setAdapter(adapter = new FaceAdapter(faceList,this));
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.SwipeTouchListener(this));

        actionButton = findViewById(R.id.f_tv_face_main_authBtn);
        accountView = findViewById(R.id.f_tv_face_main_account);
        faceImage = findViewById(R.id.f_iv_face_main_heads);
        detailsLayout = findViewById(R.id.lin_face_main_details);

        nameView = findViewById(R.id.f_tv_face_main_name);
        typeView = findViewById(R.id.f_tv_face_main_type);
        hideView = findViewById(R.id.f_tv_face_main_hide);
        phoneView = findViewById(R.id.f_tv_face_main_phone);
        joinedView = findViewById(R.id.f_tv_face_main_joined);

        qrLayout = findViewById(R.id.f_lin_main_layout);

        //查看二维码按钮
        viewCodeButton = findViewById(R.id.f_tv_face_main_code);

        addButton = findViewById(R.id.f_addBtn);

        //当前APP已登录账号记录
        SharedPreferences preferences = getSharedPreferences(
                "loginInfo",MODE_PRIVATE);
        // Only a non-empty stored account replaces UserSession.account.
        if(preferences != null) {
            //直接给AppState赋值
            String account = preferences.getString(
                    "acc", "");
            if (!DensityUtils.isEmpty(account))
                UserSession.account = account;
        }

        //APP已登录的账号昵称显示
        accountView.setText(DensityUtils.isEmpty(UserSession.realName) ?
                (DensityUtils.isEmpty(UserSession.account) ? "(账号异常）" : UserSession.account)
                : UserSession.realName);
        // The text size drops to 16 when the label shows the account, that is when no real name is
        // set or the real name equals the account.
        if (UserSession.account.equals(accountView.getText().toString()))
            accountView.setTextSize(16);

        // Placeholder label and avatar until updateUserFaceView fills them from userFace.
        nameView.setText("本人");
        faceImage.setImageResource(R.mipmap.ic_default_avatar_normal);

        //添加成员入口
        findViewById(R.id.f_tv_face_main_authBtn).setOnClickListener(this::startAddMember);
        //根据小区类型显示：是否是社区人员认证
        addButton.setText(faceType==1?"添加成员" : faceType==2?"添加人员人脸认证" :"添加成员");

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkPermissions()) {
                    return;
                }

                //启动人脸添加
                Intent intent = new Intent(v.getContext(), AddActivity.class);
                // Mode 1 opens FaceInfoFragment, but only mode, propPlot and type are sent, so the
                // face, phone, idCard and domiciles values AddActivity reads arrive as null.
                intent.putExtra("mode", 1);
                intent.putExtra("propPlot" , propPlot);
                intent.putExtra("type",faceType);
                v.getContext().startActivity(intent);
            }
        });


        qrLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The payload is the fixed prefix, UserSession.faceId and the current time in
                // whole seconds, e.g. faceId 42 at 1234567890123 ms gives "cyjface-42-1234567890".
                Intent intent = new Intent(v.getContext(), FaceQRCode.class);
                //本人邑康码生成
                intent.putExtra("faceQRCode", "cyjface-"+UserSession.faceId+"-"
                        + System.currentTimeMillis()/1000);
                //用户类型
                intent.putExtra("roleType","本人");
                //真实姓名
                intent.putExtra("faceName", DensityUtils.isEmpty(UserSession.realName) ? "暂无真实姓名" : UserSession.realName);

                v.getContext().startActivity(intent);
            }
        });

        //查看邑康码二维码
        detailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是已经认证的人脸
                if(userFace != null && userFace.getHasFace()){
                    //查看二维码
                    Intent intent = new Intent(v.getContext(),FaceDetails.class);
                    //邑康身份ID
                    intent.putExtra("faceID",UserSession.faceId);
                    //1 为住户会员 2 为物业会员
                    intent.putExtra("type",faceType);
                    //用户类型
                    intent.putExtra("roleType","本人");
                    //用户头像
                    intent.putExtra("facePicture", userFace.getFacePicture());
                    //获取现居小区
                    String plot = "";
                    // Same "/" join as refreshButtons, but here a null or empty plot list is
                    // tolerated and shown as "暂无".
                    if (userFace.getPlotNameList() == null ||
                            userFace.getPlotNameList().size() == 0) {
                        plot = "暂无";
                    } else {
                        for (int i = 0; i < userFace.getPlotNameList().size(); i++) {
                            plot += (i == 0 ? "" : "/")
                                              + userFace.getPlotNameList().get(i).getName();
                        }
                    }
                    intent.putExtra("facePlot", plot);
                    //获取手机号
                    intent.putExtra("facePhone", DensityUtils.isEmpty(UserSession.account) ?  "（账号异常）" : UserSession.account);

                    //获取用户身份证号码
                    intent.putExtra("faceIdcard",DensityUtils.isEmpty(UserSession.idCard) ? "暂无身份证号码" : UserSession.idCard);

                    //获取用户真实姓名
                    intent.putExtra("faceName", DensityUtils.isEmpty(UserSession.realName) ? "暂无真实姓名" : UserSession.realName);
                    v.getContext().startActivity(intent);
                }else {
                    if (!checkPermissions()) {
                        return;
                    }
                    // This no-face path also requires a user name, and unlike startAddMember it
                    // sends no propPlot, so AddActivity receives null and shows its first title.
                    if (userFace == null || userFace.getUserName() == null) {
                        return;
                    }
                    v.setEnabled(false);

                    Intent intent = new Intent(FaceActivity.this, AddActivity.class);

                    intent.putExtra("mode", 0);
                    intent.putExtra("name", UserSession.realName);
                    //成员添加的type
                    intent.putExtra("type",faceType);

                    ArrayList<String> domiciles = new ArrayList<>();

                    for (ServerFacial.FaceModel.Domicile domicile : userFace.getPlotNameList()) {
                        domiciles.add(domicile.getDomicileID());
                    }

                    intent.putStringArrayListExtra("domiciles", domiciles);
                    FaceActivity.this.startActivity(intent);

                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setEnabled(true);
                        }
                    }, 250);
                }
            }
        });

        getLifecycle().addObserver(new ObserverInit());
        getLifecycle().addObserver(new ObserverInfo());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The loading dialog is dismissed for every request code before the result is examined.
        LoadingDialog.dismiss(this);
        if (requestCode == 445) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("提示");
            dialog.setNegativeButton("确定", null);
            String msg = "";
            // Adds one line per denied permission; a denial of anything other than CAMERA or
            // READ_PHONE_STATE adds nothing.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    if (permissions[i].equals(Manifest.permission.CAMERA)) {
                        msg += "用户禁止应用使用摄像头。\n";
                    }
                    else if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE)) {
                        msg += "用户禁止应用获取识别码。\n";
                    }
                }
            }
            // No dialog appears when everything was granted or the request was cancelled with
            // empty arrays.
            if (msg.isEmpty()) return;
            msg += "请在系统的“设置”中授权。";
            dialog.setMessage(msg);
            dialog.show();
        }
        else if (requestCode == 179) {
            // The flag stays true only when every result is a grant or the array is empty, and
            // that case returns without a dialog.
            boolean noPermission = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    noPermission = false;
                    break;
                }
            }
            if (noPermission) return;
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("提示");
            // The dialog's only button closes the activity through exitOnConfirm.
            dialog.setNegativeButton("确定", (dialogInterface, i)
                    -> exitOnConfirm(dialogInterface, i));
            dialog.setMessage("没有存储权限不能使用人脸识别功能");
            dialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        // Both permission checks run on every start, while onResume runs none.
        super.onStart();
        checkPermissions();
        checkStoragePermission();
        LoadingDialog.dismiss(this);
    }


    /**
     * Below API 23 it always returns true, since permissions are granted at install there;
     * otherwise a missing camera or phone-state permission starts a 445 request and returns false
     * at once, before the user answers.
     */
    public boolean checkPermissions(){
        //动态权限申请
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (this.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED ||
                    this.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE}, 445);
                return false;
            }
        }
        return true;
    }



    /**
     * On success the face is removed from faceList by equality and the whole list is redrawn; on
     * error or failure the list is untouched and only a toast and a log entry result.
     */
    void deleteFace(ServerFacial.FaceModel.AddedFace face) {

        ServerFacial.deleteFace(face.getFaceID(), new ResultCallback<ServerFacial.DeleteModel.Model>() {
            @Override
            public void onResult(int i, String s, ServerFacial.DeleteModel.Model data) {
                ToastUtil.showShortToast(FaceActivity.this, "删除成功！");
                faceList.remove(face);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.showShortToast(FaceActivity.this,"删除失败！");
                Log.e(logTag, msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.showShortToast(FaceActivity.this,"删除失败！");
                Log.e(logTag, msg);
            }
        });
    }
}
