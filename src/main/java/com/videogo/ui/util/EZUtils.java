/*
 * Gathers static helpers for the device screens. They build file and storage paths, save bitmaps
 * to a file or the system gallery, load alarm pictures with Glide, open the play, playback and
 * settings screens, and fetch device info off the main thread. Gallery saves pick a route by SDK
 * level: before Android Q they write the file and send a media-scan broadcast, and from Q on they
 * insert into MediaStore. Folder and file names come from getFilePath and getFilePrefix, which are
 * both built from the current time. getApp refreshes the static app and applicationInfo fields
 * that getAppName then reads. The two nested AsyncTasks call EZOpenSDK in the background and hand
 * the result to a callback on the main thread.
 */
package com.videogo.ui.util;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.videogo.devicemgt.EZDeviceSettingActivityEx;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.ui.realplay.EZRealPlayActivity;
import com.videogo.ui.remoteplayback.EZPlayBackListActivityEx;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;
import com.videogo.util.SDCardUtil;
import com.videogo.widget.WaitDialog;

import ezviz.ezopensdk.R;

import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Extends SDCardUtil. Besides its static helpers it has two instance methods, saveImage29 and
 * saveVideo, which need an object to call.
 */
public class EZUtils extends SDCardUtil
{
    private static final String TAG = "EZUtils";
    /**
     * getApp fills both fields each time it succeeds, and getAppName reads them straight after
     * calling it.
     */
    static Application app;
    static ApplicationInfo applicationInfo;

    /**
     * Builds a new EZDeviceInfo with only the name, encryption flag, camera count and defence
     * state. The camera info list and every other field stay at the new object's defaults, and
     * null input returns null.
     */
    public static EZDeviceInfo CopyEzDeviceInfoNoCameraAndDetector(EZDeviceInfo cameraInfo)
    {
        if (cameraInfo == null)
        {
            return null;
        }

        EZDeviceInfo newCameraInfo = new EZDeviceInfo();
        newCameraInfo.setDeviceName(cameraInfo.getDeviceName());
        newCameraInfo.setIsEncrypt(cameraInfo.getIsEncrypt());
        newCameraInfo.setCameraNum(cameraInfo.getCameraNum());
        newCameraInfo.setDefence(cameraInfo.getDefence());

        return newCameraInfo;
    }

    /**
     * EZUtils类的Log输出的TAG
     */
    static String getTag()
    {
        return TAG;
    }

    /**
     * Creates the directory and any missing parents, then returns its absolute path. Null or empty
     * input, or any exception, returns an empty string, which createPictureFile treats as failure.
     */
    public static String createFileDir(String dir)
    {
        if (dir == null || "".equals(dir))
        {
            return "";
        }
        try
        {
            File filedir = new File(dir);
            if (!filedir.exists())
            {
                filedir.mkdirs();
            }
            return filedir.getAbsolutePath();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns dir/fileName, creating the directory and an empty file when they are absent. An
     * existing file comes back untouched, and null means bad input or an I/O error.
     */
    public static File createPictureFile(String fileDir, String fileName)
    {
        if (fileDir == null || fileName == null ||
                fileDir.equals("") || fileName.equals(""))
        {
            return null;
        }
        // 创建文件目录
        String dir = createFileDir(fileDir);
        if (dir == null || dir.equals(""))
        {
            return null;
        }
        try
        {
            File myCaptureFile = new File(dir + File.separator + fileName);
            if (!(myCaptureFile.exists()))
            {
                myCaptureFile.createNewFile();
            }
            return myCaptureFile;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取全局变量Application
     */
    public static Application getApp()
    {
        try
        {
            // Reads the running Application through ActivityThread.currentApplication by
            // reflection, so no Context is needed. Any failure here is logged and the method
            // returns null.
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            app = (Application) activityThread.getMethod("currentApplication").invoke(null, (Object[]) null);
            applicationInfo = app.getApplicationInfo();
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        return app;
    }

    /**
     * 获取app显示名称
     */
    public static String getAppName()
    {
        // getApp runs first so that applicationInfo is loaded before use. The label is resolved
        // through the package manager.
        if (getApp() != null && applicationInfo != null)
        {
            PackageManager packageManager = app.getPackageManager();
            return applicationInfo.loadLabel(packageManager).toString();
        } else
        {
            return null;
        }
    }

    public static EZCameraInfo getCameraInfoFromDevice(EZDeviceInfo ezDeviceInfo, int cameraNo)
    {
        if (ezDeviceInfo == null)
        {
            return null;
        } else if (ezDeviceInfo.getCameraNum() <= 0 || ezDeviceInfo.getCameraInfoList() == null || ezDeviceInfo.getCameraInfoList().size() <= cameraNo)
        {
            return null;
        } else
        {
            return ezDeviceInfo.getCameraInfoList().get(cameraNo);
        }
    }

    public static String getFilePath()
    {
        // The eight-digit yyyyMMdd day stamp. Both gallery save paths use it as the name of the
        // per-day folder.
        DateFormat format = new SimpleDateFormat("yyyyMMdd",
                Locale.CHINA);
        long d_id = System.currentTimeMillis();
        String fileTime = format.format(new Date(d_id));
        return fileTime;
    }

    public static String getFilePrefix()
    {
        DateFormat format = new SimpleDateFormat("yyyyMMdd",
                Locale.CHINA);
        long d_id = System.currentTimeMillis();
        String fileTime = format.format(new Date(d_id));
        // Joins the day stamp, the raw millisecond clock and an underscore. At a clock of
        // 1700000000000 ms the result is the eight-digit date followed by 1700000000000_.
        String prefix = fileTime + d_id + "_";
        return prefix;
    }

    public static Object getPrivateMethodInvoke(Object object, String methodName,
                                                Class<?>[] parameterTypes, Object... args)
            throws Exception
    {
        // A null varargs array nulls the parameter types, so the lookup targets the no-argument
        // overload. getDeclaredMethod searches only the object's runtime class, and setAccessible
        // lets private methods be invoked.
        if (args == null)
        {
            parameterTypes = null;
        }
        Method method = object.getClass().getDeclaredMethod(methodName,
                parameterTypes);
        method.setAccessible(true);
        return method.invoke(object, args);
    }

    public static File getSDCardDCIMPath()
    {
        File sdCardPath = SDCardUtil.getSDCardPath();
        // The path is the Pictures directory plus a subfolder named after the app label. It is
        // rooted at SDCardUtil's storage path, not at this class's getSDCardPath.
        return new File(sdCardPath.getAbsolutePath() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + getAppName());
    }

    /**
     * Unqualified getSDCardPath calls in this class resolve to this method, which returns the
     * primary external storage directory.
     */
    public static File getSDCardPath()
    {
        return Environment.getExternalStorageDirectory();
    }

    public static long getSDCardRemainSize()
    {
        // Free space in bytes is available blocks × block size. For example, 1000 free blocks of
        // 4096 bytes give 4096000.
        StatFs stat = new StatFs(getSDCardPath().getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        return availableBlocks * blockSize;
    }

    public static String getSDCardRootPath()
    {
        return getSDCardPath().getAbsolutePath();
    }

    /**
     * Opens playback for the device's first camera, so the camera list must be non-null and hold
     * at least one entry.
     */
    public static void gotoPlayback(Context context, EZDeviceInfo ezDeviceInfo)
    {
        EZPlayBackListActivityEx.launch(context, ezDeviceInfo, ezDeviceInfo.getCameraInfoList().get(0));
    }

    /**
     * Passes the camera id and alarm time straight to the playback list screen instead of choosing
     * a camera here.
     */
    public static void gotoPlaybackWithAlert(Context context, EZDeviceInfo ezDeviceInfo, String cameraId, String alarmTime)
    {
        EZPlayBackListActivityEx.launchAlert(context, ezDeviceInfo, cameraId, alarmTime);
    }

    /**
     * Like gotoPlayback, this opens the first camera, so the camera list must hold at least one
     * entry.
     */
    public static void gotoRealPlay(Context context, EZDeviceInfo ezDeviceInfo)
    {
        EZRealPlayActivity.launch(context, ezDeviceInfo, ezDeviceInfo.getCameraInfoList().get(0));
    }

    public static void gotoSetting(Context context, EZDeviceInfo ezDeviceInfo)
    {
        Intent intent = new Intent(context, EZDeviceSettingActivityEx.class);
        Bundle bundle = new Bundle();
        // The device goes inside a nested Bundle stored under the extra key Bundle, so the
        // settings screen must unpack it with the same two keys.
        bundle.putParcelable("com.videogo.EXTRA_DEVICE_INFO", ezDeviceInfo);
        intent.putExtra("Bundle", bundle);
        context.startActivity(intent);
    }

    private static boolean isEncrypt(String picUrl)
    {
        try
        {
            // Only an isEncrypted query parameter equal to 1 counts as encrypted. A missing key is
            // logged, and a non-numeric value or a parse error is caught; both give false.
            Uri uri = Uri.parse(picUrl);
            String isEncrypted = uri.getQueryParameter("isEncrypted");
            if (isEncrypted != null)
            {
                if (Integer.parseInt(isEncrypted) == 1)
                {
                    return true;
                }
            } else
            {
                LogUtil.e(TAG, "not find key: " + "isEncrypted");
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isSDCardUseable()
    {
        // Only the MEDIA_MOUNTED state gives true. The checking, no-filesystem, removed, unmounted
        // and shared states are each forced to false.
        boolean useable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_CHECKING) ||
                Environment.getExternalStorageState().equals(Environment.MEDIA_NOFS))
        {
            useable = false;
        }
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED) ||
                Environment.getExternalStorageState().equals(Environment.MEDIA_UNMOUNTED))
        {
            useable = false;
        }
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_SHARED))
        {
            useable = false;
        }
        return useable;
    }

    public static void loadImage(final Context context, final ImageView img, final String picUrl, final String deviceSerial, final VerifyCodeInput.VerifyCodeErrorListener verifyCodeErrorListener)
    {

        // For encrypted pictures, whether a code is stored for this device decides if loading is
        // attempted at all.
        final String verifyCode = DataManager.getInstance().getDeviceSerialVerifyCode(deviceSerial);
        if (!isEncrypt(picUrl))
        {
            // Unencrypted pictures load as a Drawable with a notification placeholder and a
            // failure image, and the listener only prints the Glide exception.
            Glide.with(context).load(picUrl).placeholder(R.drawable.notify_bg).
                    listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                            if (e != null) {
                                e.printStackTrace();
                            }
                            // Returning false lets Glide go on with its normal handling, so the
                            // error drawable is still shown.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                            return false;
                        }
                    })
                    .error(R.drawable.event_list_fail_pic)
                    .into(img);
        } else
        {
            // With no stored code the picture is never requested. A lock image is shown instead,
            // and the optional listener is told.
            if (TextUtils.isEmpty(verifyCode))
            {
                img.setImageResource(R.drawable.alarm_encrypt_image_mid);
                if (verifyCodeErrorListener != null) {
                    verifyCodeErrorListener.verifyCodeError();
                }
            } else
            {
                // With a code stored, the picture loads as a Bitmap using Glide's automatic
                // disk-cache strategy.
                Glide.with(context).asBitmap().load(picUrl).
                        placeholder(R.drawable.notify_bg).
                        diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .error(R.drawable.event_list_fail_pic)
                        .into(img);
            }
        }
    }


    /**
     *  通知图库更新
     */
    public static boolean saveBitmap(final Context context, final Bitmap bitmap) {
        // A null bitmap returns false without touching storage. Otherwise the result reports
        // whether the JPEG was written.
        if (bitmap == null) {
            return false;
        }
        // Before Android Q the file is written straight under public Pictures; from Q on it goes
        // through MediaStore.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.Q) {
          return saveImageToGallery(context,bitmap);
        } else  {
          return  saveImageToGalleryQ(context,bitmap);
        }
    }
    /**
     * Writes the bitmap as a quality-100 JPEG to the exact path given. An empty path only logs and
     * returns, and I/O errors are rethrown as InnerException.
     */
    public static void saveCapturePicture(String filePath, Bitmap bmp)
            throws InnerException
    {
        if(TextUtils.isEmpty(filePath)){
            LogUtil.d(TAG,"saveCapturePicture file is null");
            return;
        }
        FileOutputStream fos = null;
        File file = new File(filePath);
        File parentFile = file.getParentFile();
        // mkdirs runs on the parent when the parent is missing or is a plain file.
        if ((parentFile != null) && ((!(parentFile.exists())) || (parentFile.isFile()))) {
            parentFile.mkdirs();
        }
        try
        {
            if(TextUtils.isEmpty(filePath)){
                return;
            }
            fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            Log.e(TAG, "saveCapturePicture: ", e);
            throw new InnerException(e.getLocalizedMessage());
        }finally{
            try{
                // Closing in finally covers the path where compress or flush throws before the
                // close inside try is reached.
                if(null != fos)
                    fos.close();
            }catch(IOException ex){
                Log.e(TAG, "saveCapturePicture: ", ex);
            }
        }
    }

    /**
     * Writes Pictures/<day stamp>/<prefix>.jpg on public storage, then broadcasts a media-scan
     * intent so the gallery indexes the file. The return value is whatever compress reported.
     */
    private static boolean saveImageToGallery(Context mContext, Bitmap bitmap) {
        String filePath = getFilePath();
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        String filePrefix = getFilePrefix();
        File photo=new File(file, filePrefix + ".jpg");
        try
        {
            FileOutputStream fos = new FileOutputStream(photo);
            boolean b = bitmap.compress(Bitmap.CompressFormat.JPEG,
                    100, fos);
            fos.flush();
            fos.close();
            Uri uri = Uri.fromFile(photo);
            // The scan broadcast is sent even when compress returned false.
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            if (b) {
                return true;
            } else {
                return false;
            }
        }catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Inserts a MediaStore row first with IS_PENDING set, so other apps don't see the image while
     * its bytes are written. It is then published by an update.
     */
    private static boolean saveImageToGalleryQ(Context mContext, Bitmap bitmap) {
        long mImageTime=System.currentTimeMillis();
        String filePrefix = getFilePrefix();
        String imageName = filePrefix+".jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + getFilePath());
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, imageName);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpg");
        // MediaStore dates are in seconds. A clock of 1700000000000 ms stores 1700000000, and the
        // expiry one day later stores 1700086400.
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, mImageTime / 1000);
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, mImageTime / 1000);
        values.put(MediaStore.Images.ImageColumns.DATE_EXPIRES, (mImageTime + DateUtils.DAY_IN_MILLIS) / 1000);
        values.put(MediaStore.Images.ImageColumns.IS_PENDING, 1);
        ContentResolver resolver = mContext.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try {
            // First, write the actual data for our image
            OutputStream out = resolver.openOutputStream(uri);
            boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            if (!compressed) {
                return false;
            }
            // Everything went well above, publish it!
            values.clear();
            values.put(MediaStore.Images.ImageColumns.IS_PENDING, 0);
            values.putNull(MediaStore.Images.ImageColumns.DATE_EXPIRES);
            resolver.update(uri, values, null, null);
            return true;
        } catch (Exception e) {
            // Don't leave an orphan entry in the MediaStore
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                resolver.delete(uri, null);
            }
            return false;
        }
    }

    /**
     * Inserts an empty MediaStore image row and writes a quality-90 JPEG into it, logging the
     * outcome. It returns nothing, and the row is given no name or folder.
     */
    public void saveImage29(Context mContext, Bitmap bitmap) {
        Uri uri = mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        try {
            OutputStream os = mContext.getContentResolver().openOutputStream(uri, "rw");
            boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
            os.close();
            if (saved) {
                Log.e("保存成功","success");
            } else {
                Log.e("保存失败","fail");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers an existing video file with MediaStore by its absolute path in the DATA column.
     * Only metadata is inserted; no bytes are copied.
     */
    public void saveVideo(Context mContext, File videoFile) {
        ContentValues values = new ContentValues();

        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Video.Media.DATA, videoFile.getAbsolutePath());

        mContext.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Appends fileUrl to the external storage root with a separator. For example, root
     * /storage/emulated/0 and video/a.mp4 give /storage/emulated/0/video/a.mp4.
     */
    public static String getSDCardPath(String fileUrl)
    {

        String sdCardRootPath = getSDCardRootPath();
        if (sdCardRootPath == null)
        {
            return null;
        }
        return sdCardRootPath + File.separator + fileUrl;
    }

    /**
     * Fetches one device's info off the main thread while a non-cancelable wait dialog covers the
     * screen. The callback receives the info or null.
     */
    public static class GetCamerasInfoTask extends AsyncTask<Void, Void, EZDeviceInfo>
    {
        WaitDialog mWaitDialog;
        String deviceSerial;
        Activity context;
        IGetEZDeviceInfoCallback callback;

        public GetCamerasInfoTask(String deviceSerial, Activity context, IGetEZDeviceInfoCallback callback)
        {
            this.deviceSerial = deviceSerial;
            this.context = context;
            this.callback = callback;
            mWaitDialog = new WaitDialog(context, android.R.style.Theme_Translucent_NoTitleBar);
            mWaitDialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute()
        {
            mWaitDialog.setWaitText("请求数据中...");
            mWaitDialog.show();
            super.onPreExecute();
        }

        @Override
        protected EZDeviceInfo doInBackground(Void... params)
        {
            // With no network it returns null without calling the SDK, so the callback sees the
            // same null as after an SDK error.
            if (!ConnectionDetector.isNetworkAvailable(context))
            {
                return null;
            }
            try
            {
                EZDeviceInfo info = EZOpenSDK.getInstance().getDeviceInfo(deviceSerial);
                return info;

            } catch (BaseException e)
            {
                final ErrorInfo errorInfo = e.getErrorInfo();
                // doInBackground runs on a worker thread, so the error toast is posted to the
                // activity's UI thread.
                context.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Toast.makeText(context, errorInfo.toString(), Toast.LENGTH_LONG).show();
                    }
                });

                Log.d(getTag(), errorInfo.toString());
                return null;
            }
        }

        @Override
        protected void onPostExecute(EZDeviceInfo ezDeviceInfo)
        {
            // Runs on the main thread and dismisses the dialog before the callback, whether the
            // result is info or null.
            mWaitDialog.dismiss();
            super.onPostExecute(ezDeviceInfo);
            callback.onCallback(ezDeviceInfo);
        }

        /**
         * Callers implement this to receive the fetched device, or null after a network or SDK
         * failure.
         */
        public interface IGetEZDeviceInfoCallback
        {
            void onCallback(EZDeviceInfo ezDeviceInfo);
        }
    }

    /**
     * Loads the account's device list in the background with no dialog, and SDK errors are only
     * logged.
     */
    public static class GetEZDeviceInfoListTask extends AsyncTask<Void, Void, List<EZDeviceInfo>>
    {
        Context context;
        IGetEZDeviceInfoListCallback callback;

        public GetEZDeviceInfoListTask(Context context, IGetEZDeviceInfoListCallback callback)
        {
            this.context = context;
            this.callback = callback;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected List<EZDeviceInfo> doInBackground(Void... params)
        {
            if (!ConnectionDetector.isNetworkAvailable(context))
            {
                // With no network or after an SDK error it returns an empty list instead of null,
                // so in those cases the callback gets a list it can iterate.
                return new ArrayList<>();
            }
            try
            {
                // Requests only page 0 with a page size of 99; later pages are never fetched here.
                List<EZDeviceInfo> info = EZOpenSDK.getInstance().getDeviceList(0, 99);
                return info;

            } catch (BaseException e)
            {
                final ErrorInfo errorInfo = e.getErrorInfo();

                Log.d(getTag(), errorInfo.toString());
                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(List<EZDeviceInfo> ezDeviceInfos)
        {
            super.onPostExecute(ezDeviceInfos);
            // The callback runs on the main thread after the base handler.
            callback.onCallback(ezDeviceInfos);
        }

        public interface IGetEZDeviceInfoListCallback
        {
            void onCallback(List<EZDeviceInfo> ezDeviceInfos);
        }
    }
}
