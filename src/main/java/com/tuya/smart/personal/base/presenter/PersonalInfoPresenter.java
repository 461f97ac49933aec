/*
 * Drives a personal-profile screen. It turns menu taps into screen launches, dialogs and SDK
 * calls, and turns the model's handler messages into list refreshes and error tips. The avatar
 * flow runs through activity results: the camera writes to a per-user file, that file (or no file,
 * for a gallery pick) goes to the crop screen, and the crop result's bitmap is compressed, written
 * to a temp file and uploaded. When the storage permission call returns false at the crop result,
 * the intent is held in mImageData until saveFile replays it. Most success paths end by posting
 * WHAT_UPDATE_PERSONAL_INFO_LIST so handleMessage rebuilds the menu from the model.
 */
package com.tuya.smart.personal.base.presenter;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.android.user.api.IBooleanCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.api.logger.LogUtil;
import com.tuya.smart.api.router.UrlBuilder;
import com.tuya.smart.api.router.UrlRouter;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.multimedia.crop.CropActivity;
import com.tuya.smart.network.error.api.NetworkErrorHandler;
import com.tuya.smart.personal.R;
import com.tuya.smart.personal.RouterConstants;
import com.tuya.smart.personal.base.activity.ChooseTimeZoneActivity;
import com.tuya.smart.personal.base.model.IPersonalInfoView;
import com.tuya.smart.personal.base.model.PersonalInfoModel;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.enums.TempUnitEnum;
import com.tuya.smart.uispecs.component.ProgressUtils;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;
import com.tuya.smart.utils.FileUtil;
import com.tuya.smart.utils.ToastUtil;
import com.tuyasmart.stencil.bean.MenuBean;
import com.tuyasmart.stencil.event.EventTracker;
import com.tuyasmart.stencil.event.type.TempUnitChangedEvent;
import com.tuyasmart.stencil.config.PathConfig;
import com.tuyasmart.stencil.utils.BitmapUtil;
import com.tuyasmart.stencil.utils.PathUtil;
import com.tuyasmart.stencil.utils.PermissionUtil;
import com.tuyasmart.stencil.utils.TempUnitUtil;
import com.tuyasmart.stencil.utils.TrackUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The model is built with the inherited mHandler, so its results come back as messages in
 * handleMessage on that handler.
 */
public class PersonalInfoPresenter extends BasePresenter {
    private static final String TAG = "PersonalInfoPresenter";

    /**
     * Code this presenter posts to itself to rebuild the menu; it shares one switch with the
     * model's codes (1, 2, 5, 6, 7, 8, 10000), so it has to stay distinct from them.
     */
    private static final int WHAT_UPDATE_PERSONAL_INFO_LIST = 20;

    private IPersonalInfoView mView;

    private final Activity mActivity;

    private PersonalInfoModel mPersonalInfoModel;

    /**
     * Sent as both outputX and outputY to the crop screen, asking for a square result.
     */
    private static final int SQUARE = 50;

    /**
     * Size argument for BitmapUtil.compressBitmap before the avatar is written and uploaded; its
     * unit is set by that utility.
     */
    private static final int IMAGE_SIZE = 200;

    private static final int NOUGAT_VERSION = 24;

    /**
     * Request codes; CHOOSE_FROM_LOCAL also tags every crop result, whether the picture came from
     * the camera or the gallery.
     */
    public static final int CHOOSE_FROM_CAMERA = 1;
    public static final int CHOOSE_FROM_LOCAL = 2;
    public static final int READ_EXTERNAL_CODE = 3;
    /**
     * Crop result held while the storage permission is pending; cleared by saveFile after upload
     * and by onDestroy.
     */
    private Intent mImageData;


    public static final int CHOOSE_FROM_TIMEZONE = 4;

    /**
     * Permission request codes for the crop and camera paths; onCropImagePermissionOpen and
     * onCameraPermissionOpen are the matching places to resume.
     */
    public static final int READ_EXTERNAL_CODE_CROP_IMAGE = 6;
    public static final int READ_EXTERNAL_CODE_OPEN_CAMAER = 5;
    private String mStyle;
    private static final int POSITIVE_STYLE=2;

    private static final int RANDOM_ENLARGE_MULTIPLE = 100;

    public PersonalInfoPresenter(Activity activity, IPersonalInfoView view) {

        mActivity = activity;
        mView = view;
        mPersonalInfoModel = new PersonalInfoModel(activity, mHandler);
    }

    /**
     * Opens the crop screen with no input file, so it chooses the picture itself; runs only when
     * the permission call returns true.
     */
    public void chooseFromLocal() {
        if (PermissionUtil.requestPermissionWithTip(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE, PersonalInfoPresenter.READ_EXTERNAL_CODE_CROP_IMAGE, mActivity.getString(R.string.ty_set_photoalbum))) {
            cropImage(null);
        }
    }


    /**
     * @use get 'choose from camera' dialog click listener
     */
    public View.OnClickListener getClick(final Dialog dialog) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (R.id.choose_from_camera == view.getId()) {
                    // Camera permission (request code 13) is asked first, then storage; the camera
                    // opens only when both calls return true.
                    if (PermissionUtil.requestPermissionWithTip(mActivity, Manifest.permission.CAMERA, 13, mActivity.getString(R.string.ty_set_photo))) {
                        if (PermissionUtil.requestPermissionWithTip(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE, PersonalInfoPresenter.READ_EXTERNAL_CODE_OPEN_CAMAER, mActivity.getString(R.string.ty_set_photoalbum))) {
                            openCamera();
                        }

                    }
                } else if (R.id.choose_from_local == view.getId()) {
                    if (PermissionUtil.requestPermissionWithTip(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE, PersonalInfoPresenter.READ_EXTERNAL_CODE_CROP_IMAGE, mActivity.getString(R.string.ty_set_photoalbum))) {
                        cropImage(null);
                    }
                }
                // The dialog is dismissed on every click, whether or not a permission prompt was
                // shown.
                dialog.dismiss();
            }
        };
    }


    @Override
    public boolean handleMessage(Message msg) {
        Result result;
        switch (msg.what) {
            case WHAT_UPDATE_PERSONAL_INFO_LIST:
                updateMenuList();
                break;
            // Codes 10000 and 1 also hide the full-page loader; codes 5 and 8 only show the error
            // tip.
            case 10000:
                result = (Result) msg.obj;
                ProgressUtils.hideLoadingViewFullPage();
                NetworkErrorHandler.showErrorTip(mActivity, result.errorCode, result.error);
                break;
            case 1:
                result = (Result) msg.obj;
                ProgressUtils.hideLoadingViewFullPage();
                NetworkErrorHandler.showErrorTip(mActivity, result.errorCode, result.error);
                break;
            case 2:
                //update nickname
                String nickName = (String) ((Result) msg.obj).getObj();
                saveNickName(nickName);
                break;
            case 5: {
                result = (Result) msg.obj;
                NetworkErrorHandler.showErrorTip(mActivity, result.errorCode, result.error);
            }
            break;
            case 7:
                updateMenuList();
             break;
            case 6:
                // Posts the refresh code rather than refreshing at once, so the list rebuild runs
                // on a later pass of the handler.
                mHandler.sendEmptyMessage(WHAT_UPDATE_PERSONAL_INFO_LIST);
            break;
            case 8:
                result = (Result) msg.obj;
                NetworkErrorHandler.showErrorTip(mActivity, result.errorCode, result.error);
                break;
            default:
                break;

        }
        // Every code, handled or not, is still passed on to the base class.
        return super.handleMessage(msg);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pending crop intent is dropped so it cannot be uploaded after the screen is gone.
        mPersonalInfoModel.onDestroy();
        mImageData = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        PermissionUtil permissionUtil = new PermissionUtil(mActivity);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_FROM_CAMERA:
                    // The camera result carries no image; the photo is in the per-user file given
                    // as output in openCamera, so that file is sent to crop.
                    cropImage(new File(getHeadPicFilename()));
                    break;
                case CHOOSE_FROM_LOCAL:
                    // When the storage permission call returns true the bitmap is uploaded now;
                    // otherwise the intent waits in mImageData for saveFile.
                    if (permissionUtil.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, PersonalInfoPresenter.READ_EXTERNAL_CODE)) {
                        saveBitmap(data);
                    } else {
                        mImageData = data;
                    }
                    break;
                case CHOOSE_FROM_TIMEZONE:
                    mPersonalInfoModel.updateUserInfo();
                    break;
                case READ_EXTERNAL_CODE:
                    if(!permissionUtil.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)){
                        saveBitmap(data);
                    }
                    break;
                default:
                    ToastUtil.showToast(mActivity, R.string.ty_network_error);
                    break;
            }
        }
    }

    public void onCropImagePermissionOpen() {
        cropImage(null);
    }

    public void onCameraPermissionOpen() {
        openCamera();
    }


    public void onMenuClick(MenuBean menuBean) {
        // The user is read only by the bind_phone branch, to pick the bind or change page.
        User user = TuyaHomeSdk.getUserInstance().getUser();
        switch (menuBean.getTag()) {
            case "timeZone":
                Intent intent = new Intent(mActivity, ChooseTimeZoneActivity.class);
                mActivity.startActivityForResult(intent, CHOOSE_FROM_TIMEZONE);
                return;
            case "nick"://name modify
                mView.reNickName(mPersonalInfoModel.getNickName());
                return;
            case "bind_phone"://phone
                String target;
                // No mobile number on record opens the bind page; an existing number opens the
                // change page.
                if(TextUtils.isEmpty(user.getMobile())){
                    target = "bind_cellphone";
                }else{
                    target = "bind_cellphone_change";
                }
                // A non-empty style other than "style0" goes to the templated binding page with
                // mode phone_bind and returns before the plain route is used.
                if (!TextUtils.isEmpty(mStyle) && !mStyle.equals("style0")) {
                    Map<String, Object> postData = new HashMap<>();
                    postData.put("mode", "phone_bind");
                    Bundle bundle = new Bundle();
                    bundle.putString("_title_", mActivity.getString(R.string.mobile_binding));
                    bundle.putString("_template_json_", "");
                    bundle.putSerializable("_template_data_", (HashMap<String, Object>) postData);
                    bundle.putBoolean("_scroll_", false);
                    bundle.putBoolean("_needlogin_", true);
                    UrlBuilder urlBuilder = new UrlBuilder(mActivity, "bind_cellphonestyle1");
                    urlBuilder.putExtras(bundle);
                    UrlRouter.execute(urlBuilder);
                    return;
                }
                UrlRouter.execute(mActivity, target);
                return;
            case "unit":
                String[] items = {"℃","℉"};
                // Preselects the entry equal to the stored unit; if none matches, index 0 (℃)
                // stays chosen. A stored "℉" gives index 1.
                int chooseItem = 0;
                for (int i = 0; i< items.length; i ++) {
                    if (TextUtils.equals(items[i], TempUnitUtil.getTempUnit())) {
                        chooseItem = i;
                        break;
                    }
                }
                FamilyDialogUtils.showBottomChooseDialog(mActivity, items, new FamilyDialogUtils.SingleChooseListener() {
                    @Override
                    public void onChoose(final int checkItem) {
                        // Index 0 maps to Celsius; any other index maps to Fahrenheit.
                        TempUnitEnum unitEnum = TempUnitEnum.Celsius;
                        if (checkItem == 0) {
                            unitEnum = TempUnitEnum.Celsius;
                        } else {
                            unitEnum = TempUnitEnum.Fahrenheit;
                        }
                        TuyaHomeSdk.getUserInstance().setTempUnit(unitEnum, new IResultCallback() {
                            @Override
                            public void onError(String errorCode, String errorMsg) {
                                // On failure only the error is shown; the locally saved unit is
                                // left unchanged.
                                NetworkErrorHandler.showErrorTip(mActivity, errorCode, errorMsg);
                                LogUtil.i(TAG,  "errorMsg is: "+errorMsg);

                            }

                            @Override
                            public void onSuccess() {
                                // The local unit is saved only after the server accepts it; then
                                // listeners are told through the event bus, the dashboard gets a
                                // temperature_update action, and the menu is refreshed.
                                TempUnitUtil.saveTempUnit(items[checkItem]);
                                TuyaSdk.getEventBus().post(new TempUnitChangedEvent());

                                Bundle bundle = new Bundle();
                                bundle.putString("action","temperature_update");
                                bundle.putString("unit",items[checkItem]);
                                UrlRouter.execute(UrlRouter.makeBuilder(mActivity, "DashboardAction", bundle));
                                mHandler.sendEmptyMessage(WHAT_UPDATE_PERSONAL_INFO_LIST);
                            }
                        });
                    }

                    @Override
                    public void onCancelClick() {
                    }
                });
                return;

            default:
                // Menu items with other tags act only when marked clickable and given a target,
                // which RouterConstants.getUri maps to a route.
                if (!menuBean.getData().isClick() || menuBean.getData().getTarget() == null) {
                    return;
                }

                String uri = RouterConstants.getUri(menuBean.getData().getTarget());
                UrlRouter.execute(mActivity, uri);
                break;
        }

    }

    /**
     * @describe ask the user to bind a phone number
     */
    private void guideToBindPhone() {
        FamilyDialogUtils.showConfirmAndCancelDialog(mActivity, mActivity.getString(R.string.ty_bind_phone_num),
                mActivity.getString(R.string.ty_not_bind_phone_num),
                mActivity.getString(R.string.ty_bind_phone_num_now), mActivity.getString(R.string.cancel),
                new FamilyDialogUtils.ConfirmAndCancelListener() {
                    @Override
                    public void onConfirmClick() {
                        TrackUtil.onEvent(mActivity, "event_person_info_change_key_bind");
                        UrlBuilder urlBuilder;
                        if (!TextUtils.isEmpty(mStyle) && !mStyle.equals("style0")) {
                            HashMap<String, Object> postData = new HashMap<>();
                            postData.put("mode", "phone_bind");
                            Bundle bundle = new Bundle();
                            bundle.putString("_title_", mActivity.getString(R.string.mobile_binding));
                            bundle.putString("_template_json_", "");
                            bundle.putSerializable("_template_data_", postData);
                            bundle.putBoolean("_scroll_", false);
                            bundle.putBoolean("_needlogin_", true);
                            // Unlike the route in onMenuClick, this one also passes POSITIVE_STYLE
                            // as the "style" extra.
                            bundle.putInt("style", POSITIVE_STYLE);
                            urlBuilder = new UrlBuilder(mActivity, "bind_cellphonestyle1").putExtras(bundle);
                        } else {
                            urlBuilder = new UrlBuilder(mActivity, "bind_cellphone");
                        }
                        UrlRouter.execute(urlBuilder);
                    }

                    @Override
                    public void onCancelClick() {
                        TrackUtil.onEvent(mActivity, "event_person_info_change_cancel");
                    }
                });
    }

    /**
     * @describe open the camera to take a new head picture
     */
    private void openCamera() {
        // A leftover picture is deleted first, so the crop step does not pick up an older file if
        // the camera writes nothing.
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        File headPicFile = new File(getHeadPicFilename());
        if (headPicFile.exists()) {
            FileUtil.deleteFileSafely(headPicFile);
        }
        // The folder has to exist before its URI is handed to the camera app, which writes into
        // it.
        mkHeadPicDirs();
        // The "output" extra names where the camera app saves the full photo; it is null when
        // there is no external cache dir, and the camera then gets no output location.
        intent.putExtra("output", getCaptureImageOutputUri(mActivity, headPicFile));
        mActivity.startActivityForResult(intent, CHOOSE_FROM_CAMERA);
    }


    private String getHeadPicPath() {
        return PathUtil.getRootPath() + PathConfig.HEAD_PIC_DIR + File.separator;
    }

    /**
     * The camera file is named by the user's uid, for example ".../<dir>/abc" for uid "abc"; the
     * upload file below is ".../<dir>/tempabc", so the two never overlap.
     */
    private String getHeadPicFilename() {
        final User user = TuyaHomeSdk.getUserInstance().getUser();
        return getHeadPicPath() + user.getUid();
    }

    private String getHeadPicTempFilename() {
        final User user = TuyaHomeSdk.getUserInstance().getUser();
        return getHeadPicPath() + "temp" + user.getUid();
    }

    public void saveBitmap(Intent data) {
        Bitmap bmp = null;
        try {
            // The crop screen returns the bitmap in the "data" extra because "return-data" was
            // set; a null intent or missing extras leaves bmp null, which leads to the failure
            // toast.
            bmp = (Bitmap) data.getExtras().get("data");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Compression and the file write happen only when bmp is non-null; a failed write also
        // shows the failure toast.
        if (bmp == null || !FileUtil.byteToFile(BitmapUtil.compressBitmap(bmp, IMAGE_SIZE), getHeadPicTempFilename())) {
            ToastUtil.shortToast(mActivity, R.string.image_load_failure);
        } else {
            ProgressUtils.showLoadingViewFullPage(mActivity);
            TuyaHomeSdk.getUserInstance().uploadUserAvatar(new File(getHeadPicTempFilename()), new IBooleanCallback() {
                @Override
                public void onSuccess() {
                    // Upload callbacks are moved onto the UI thread before touching the loader,
                    // toasts or handler.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            EventTracker.personalInfoChanged();
                            mHandler.sendEmptyMessage(WHAT_UPDATE_PERSONAL_INFO_LIST);
                            // The loader shown before the upload is hidden on both the success and
                            // the error path.
                            ProgressUtils.hideLoadingViewFullPage();
                        }
                    });
                }

                @Override
                public void onError(String errorCode, String errorMsg) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.shortToast(mActivity, R.string.image_load_failure);
                            ProgressUtils.hideLoadingViewFullPage();
                        }
                    });
                }
            });
        }
    }

    /**
     * Ends the flow that reNickName begins: the name is stored locally, the loader that reNickName
     * showed is hidden, and the menu is refreshed.
     */
    private void saveNickName(String nickName) {
        final User user = TuyaHomeSdk.getUserInstance().getUser();
        user.setNickName(nickName);
        TuyaHomeSdk.getUserInstance().saveUser(user);
        EventTracker.personalInfoChanged();
        ProgressUtils.hideLoadingViewFullPage();
        mHandler.sendEmptyMessage(WHAT_UPDATE_PERSONAL_INFO_LIST);
    }


    /**
     * Returns null whenever getExternalCacheDir is null, even though outFile sits elsewhere; the
     * authority packageName + ".provider" must match a provider declared in the app manifest.
     */
    private static Uri getCaptureImageOutputUri(@NonNull Context context,File outFile) {
        Uri outputUri = null;
        File getImage = context.getExternalCacheDir();
        if (getImage != null) {

            if (Build.VERSION.SDK_INT >= NOUGAT_VERSION) {
                outputUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", outFile);
            } else {
                outputUri = Uri.fromFile(outFile);
            }
        }
        return outputUri;
    }

    /**
     * @describe open the crop screen for the chosen picture
     */
    private void cropImage(File outFile) {
        // setClass makes the intent explicit to CropActivity, so the custom action does not select
        // the handler; with a null outFile no data URI is set.
        Intent intent = new Intent("com.tuyasmart.action.CROP");
        if (outFile != null) {
            intent.setData(Uri.fromFile(outFile));
        }
        intent.putExtra("return-data", true);
        intent.putExtra("outputX", SQUARE);
        intent.putExtra("outputY", SQUARE);
        intent.setClass(mActivity, CropActivity.class);
        mActivity.startActivityForResult(intent, CHOOSE_FROM_LOCAL);
    }

    private void mkHeadPicDirs() {
        File headPicFile = new File(getHeadPicPath());
        if (!headPicFile.exists()) {
            headPicFile.mkdirs();
        }
    }

    /**
     * Only a non-empty head picture URL is pushed to the view; a null user skips the update.
     */
    private void updateHeadPic() {
        String headPic;

        final User user = TuyaHomeSdk.getUserInstance().getUser();
        if (user != null) {
            headPic = user.getHeadPic();
            if (!TextUtils.isEmpty(headPic)) {
                mView.updateHeadPic(headPic);
            }
        }
    }

    public void updateMenuList() {
        // The list is taken fresh from the model each time, so it reflects the latest saved user
        // and unit.
        mView.updateItemList(mPersonalInfoModel.getMenuList());
    }

    public void reNickName(String nickname) {
        // The loader shown here is hidden by saveNickName on success, or by an error case in
        // handleMessage.
        ProgressUtils.showLoadingViewFullPage(mActivity);
        mPersonalInfoModel.reNickName(nickname);
    }


    /**
     * Replays a crop result that was held for the storage permission; clearing it makes a second
     * call do nothing.
     */
    public void saveFile() {
        if(null !=mImageData) {
            saveBitmap(mImageData);
            mImageData = null;
        }

    }
}
