/*
 * Uploads local files to a COS object-storage bucket with short-lived session credentials fetched
 * from the app's own server, and downloads objects with the same credentials. An upload goes
 * upload(String), then upload(List), then getCosKey, which either reuses the cached credentials or
 * posts a signed request through requestServerResponse and stores the parsed result. A new thread
 * then runs beginUpload, which builds a service through init and blocks on each file's sliced
 * upload while updating LoadingDialog. The four static credential fields are the shared state,
 * written and read under the ServeUpload class lock in getCosKey and beginUpload. download only
 * uses what is already cached, so it needs an earlier successful getCosKey.
 */
package com.elvinia.mahu.client.server.extend;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.elvinia.mahu.client.library.LoadingDialog;
import com.elvinia.mahu.client.start.AppMain;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.GetObjectRequest;
import com.tencent.cos.xml.model.object.GetObjectResult;
import com.tencent.cos.xml.transfer.UploadService;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.ab.pvia.AppContextHolder;
import common.ApiPaths;

public class ServeUpload {
    private static final String APPID         = "YOUR_APP_ID";
    private static final String BUCKET        = "YOUR_BUCKET";
    private static final String REGION        = "ap-guangzhou";

    /**
     * Expiry of the cached credentials in epoch seconds, since getCosKey compares it with
     * currentTimeMillis()/1000; 0 means nothing has been fetched yet and forces a request.
     */
    private static       long   expiredTime   = 0;
    /**
     * Set together with tmpSecretId, tmpSecretKey and expiredTime under the class lock in
     * getCosKey, and read by init through beginUpload; null until the first successful fetch.
     */
    private static       String sessionToken  = null;
    private static       String tmpSecretId   = null;
    private static       String tmpSecretKey  = null;

    private static final String TAG = "ServeUpload";

    /**
     * One client shared by every credential request, so OkHttp's connection pool and dispatcher
     * threads are reused.
     */
    private static final OkHttpClient httpClient = new OkHttpClient();

    /**
     * A null or empty path calls back with null at once on the caller's thread, without touching
     * credentials; otherwise the path is wrapped in a one-element list and the callback fires
     * later on a worker thread.
     */
    public static void upload(String filePath, Callback<String> callback) {
        if (null == filePath || filePath.isEmpty()) {
            callback.onCallback(null);
            return;
        }
        List<String> paths = new ArrayList<>();
        paths.add(filePath);
        upload(paths, callback);
    }

    /**
     * getCosKey may call back on the caller's thread when the cache is valid, or on an OkHttp
     * thread after a fetch, so the blocking upload is always moved to a new thread; a false result
     * calls back with null.
     */
    private static void upload(List<String> filePath, Callback<String> callback){
        getCosKey(ok -> {
            new Thread(() -> {
                if (Boolean.TRUE.equals(ok)) {
                    String url = beginUpload(filePath);
                    if (null != url && (!url.isEmpty()) && !url.startsWith("http")) {
                        url = String.format("http://%s", url);
                    }
                    Log.d(TAG, String.format("onCallback: url %s", url));
                    callback.onCallback(url);
                } else {
                    callback.onCallback(null);
                }
            }).start();
        });
    }

    private static String beginUpload(List<String> filePath){
        CosXmlSimpleService service;
        // Reading the three credential fields under the same lock getCosKey writes them with keeps
        // an id, key and token from different fetches from being mixed.
        synchronized (ServeUpload.class) {
            service = init(tmpSecretId, tmpSecretKey, sessionToken);
        }
        try {
            // Returns the access URL of the last file only when every file in the list uploaded;
            // an empty list, or any file that fails, ends in null.
            if (filePath.size() > 0) {
                List<String> finish = new ArrayList<>();
                for (String path : filePath) {
                    File file = new File(path);
                    String fileName = file.getName();
                    int lastDotIndex = fileName.lastIndexOf('.');
                    String fileExtension;
                    // A dot at index 0 or at the end yields no extension: "photo.jpg" gives "jpg",
                    // while ".nomedia" and "photo." give "", and the key then ends in a bare dot.
                    if (lastDotIndex > 0 && lastDotIndex < fileName.length() - 1) {
                        // The file name has an extension
                        fileExtension = fileName.substring(lastDotIndex + 1);
                    } else {
                        // The file name does not have an extension
                        fileExtension = "";
                    }
                    // 初始化 COS 上传路径
                    String cosPath = String.format("/app/android/client/%s/app-%s.%s",
                                                   getDateFormat(),
                                                   UUID.randomUUID().toString().replace("-", ""),
                                                   fileExtension);
                    // The key built above is /app/android/client/<yyyy/MM/dd>/app-<32 hex
                    // chars>.<ext>, so every file gets a new key even when the same path is
                    // uploaded twice; the resume data points the transfer at that key and at the
                    // local source file.
                    UploadService.ResumeData resumeData = new UploadService.ResumeData();
                    resumeData.bucket = BUCKET;
                    resumeData.cosPath = cosPath;
                    resumeData.srcPath = path;
                    // 当前文件分块大小默认 1M
                    resumeData.sliceSize = 1024 * 1024;
                    resumeData.uploadId = null;
                    UploadService uploadService = new UploadService(service, resumeData);
                    uploadService.setProgressListener((complete, target) -> {
                        int allSize = filePath.size();
                        // Progress counts finished files plus the current file's fraction, each
                        // weighted by 1/count: with 2 files, one done and 512 KiB of 1 MiB sent,
                        // 100/2 + 100*0.5/2 = 75. The 100. literal keeps the division in floating
                        // point.
                        int progress = (int) (finish.size() * 100.0 / allSize + 100. * complete / target / allSize);
                        Log.w(TAG, "progress =" + progress + "%");
                        LoadingDialog.setMessage(AppContextHolder.context, String.format(Locale.CHINA, "上传中...%d%%",progress));
                    });
                    // COS client and service errors are caught per file and the loop moves on to
                    // the next path, but finish then stays short, so the method still returns
                    // null; any other exception leaves the loop through the outer catch.
                    try {
                        LoadingDialog.show(AppContextHolder.context);
                        // Blocks this worker thread until the whole file is sent in 1 MiB slices
                        // or a COS exception is thrown.
                        CosXmlResult cosXmlResult = uploadService.upload();
                        finish.add(cosXmlResult.accessUrl);
                        // finish only grows on success, so reaching the list size means every file
                        // succeeded; the last file's URL is returned and the dialog closed.
                        if (finish.size() == filePath.size()) {
                            LoadingDialog.dismiss(AppContextHolder.context);
                            return cosXmlResult.accessUrl;
                        } else {
                            Log.w(TAG, "success: " + cosXmlResult.accessUrl);
                        }
                    } catch (CosXmlClientException e) {
                        Log.w(TAG, "CosXmlClientException =" + e.toString());
                    } catch (CosXmlServiceException e) {
                        Log.w(TAG, "CosXmlServiceException =" + e.toString());
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "beginUpload:", e);
        }
        // Reached on an empty list or after any failure, so the dialog opened before an upload is
        // closed on these paths too.
        LoadingDialog.dismiss(AppContextHolder.context);
        return null;
    }

    private static void deleteFile(List<String> filePath, Callback<String> callback) {

        getCosKey(ok -> {
        });

    }

    /**
     * Builds a service from whatever credentials are cached, without calling getCosKey, and
     * returns at once; the SDK delivers the result to the listener, which only logs it.
     */
    public static void download(String cosPath, String localPath) {
        CosXmlSimpleService service = init(tmpSecretId, tmpSecretKey, sessionToken);
        GetObjectRequest getObjectRequest = new GetObjectRequest(BUCKET, cosPath
                , localPath);
        getObjectRequest.setProgressListener((complete, target) -> {
            Log.d(TAG, String.format("download: %d%%/%d", complete, target));
        });
        service.getObjectAsync(getObjectRequest, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                GetObjectResult getObjectResult = (GetObjectResult) result;
                Log.d(TAG, "download onSuccess: " +  getObjectResult.printResult());
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException exception,
                               CosXmlServiceException serviceException) {
                Log.e(TAG, "download onFail: ", exception);
                Log.e(TAG, "download onFail: ", serviceException);
            }
        });
    }

    /**
     * Reuses the cached credentials while now is more than RESERVE_SEC before expiry: with
     * expiredTime 1000, a now of 939 s reuses them and 940 s fetches again. A fresh fetch stores
     * values only when errorCode is 0; a non-zero code, a null response or any parse failure,
     * including a null data object, reports false and leaves the cache as it was.
     */
    private static void getCosKey(Callback<Boolean> callback) {
        // The 60-second margin keeps credentials that are about to lapse from being handed to an
        // upload that may outlast them.
        final long RESERVE_SEC = 60L;

        if (0 != expiredTime && (System.currentTimeMillis() / 1000L) < (expiredTime - RESERVE_SEC)) {
            callback.onCallback(true);
            return;
        }

        requestServerResponse(response -> {
            if (null != response) {
                try {
                    CosKeyJson json = JSON.parseObject(response, CosKeyJson.class);
                    if (0 == json.getErrorCode()) {
                        CosKeyJson.DataBean data = json.getData();
                        // All four fields change together under the class lock, so beginUpload's
                        // locked read sees one consistent set.
                        synchronized (ServeUpload.class) {
                            tmpSecretId = data.getTmpSecretId();
                            tmpSecretKey = data.getTmpSecretKey();
                            sessionToken = data.getSessionToken();
                            expiredTime = data.getExpiredTime();
                        }
                    }
                    callback.onCallback(0 == json.getErrorCode());
                } catch (Exception e) {
                    Log.e(TAG, "getCosKey: ",e);
                    callback.onCallback(false);
                }
            } else {
                callback.onCallback(false);
            }
        });
    }

    /**
     * The same now value goes to getSign and is sent as "time", so both must come from this single
     * reading. The callback runs on OkHttp's thread and gets the body string, or null on failure
     * or when the response is not successful.
     */
    private static void requestServerResponse(Callback<String> callback) {
        long now = System.currentTimeMillis();
        // The same empty form body is passed to getSign and posted, so the signature and the
        // request share one body.
        FormBody header = new FormBody.Builder().build();
        String signature = HttpUtils.Companion.getSign(now, header);
        Request request = new Request.Builder()
                .addHeader("platform", "ANDROID")
                .addHeader("time", String.valueOf(now))
                .addHeader("sign", signature)
                .url(ApiPaths.cosKey)
                .post(header)
                .build();
        httpClient.newCall(request).enqueue(
                new okhttp3.Callback() {
                    @Override
                    public void onFailure(okhttp3.Call call, IOException e) {
                        callback.onCallback(null);
                    }

                    @Override
                    public void onResponse(okhttp3.Call call, Response response) throws IOException {
                        // body().string() reads the whole body and closes the response; the other
                        // branch closes it explicitly instead.
                        if (response.isSuccessful()) {
                            String result = response.body().string();
                            callback.onCallback(result);
                        } else {
                            response.close();
                            callback.onCallback(null);
                        }
                    }
                });
    }

    /**
     * A new SimpleDateFormat per call, since that class is not thread-safe and uploads run on
     * separate threads; the slashes in yyyy/MM/dd become folder levels in the object key.
     */
    private static String getDateFormat() {
        // Get the current date
        Date currentDate = new Date();

        // Create a SimpleDateFormat object with the desired format
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);

        // Format the date as a string
        return dateFormat.format(currentDate);
    }

    /**
     * Creates a new service on every call; the expiredTime snapshot goes to the provider as its
     * fourth value, and the sessionToken parameter shadows the static field of the same name.
     */
    private static CosXmlSimpleService init(String tempSecretId,
                                            String tempSecretKey,
                                            String sessionToken) {
        final long env_Expired = expiredTime;
        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                .setRegion(REGION) // 设置存储桶所在区域
                .setDebuggable(true)
                .builder();
        LocalSessionCredentialProvider localSessionCredentialProvider =
                new LocalSessionCredentialProvider(tempSecretId, tempSecretKey, sessionToken, env_Expired);
        Context appContext = AppMain.getInstance().getApplicationContext();
        return new CosXmlSimpleService(appContext, serviceConfig, localSessionCredentialProvider);
    }

    /**
     * Hands the SDK the fixed credentials given at construction and never contacts the server, so
     * newer credentials take effect only through a new service built by init.
     */
    public static class LocalSessionCredentialProvider extends BasicLifecycleCredentialProvider {

        private String tempSecretId;
        private String tempSecretKey;
        private String sessionToken;
        private long keyDuration;

        LocalSessionCredentialProvider(String tempSecretId, String tempSecretKey, String sessionToken, long keyDuration) {
            this.tempSecretId = tempSecretId;
            this.tempSecretKey = tempSecretKey;
            this.sessionToken = sessionToken;
            this.keyDuration = keyDuration;
        }

        @Override
        public QCloudLifecycleCredentials fetchNewCredentials() {
            return new SessionQCloudCredentials(tempSecretId, tempSecretKey, sessionToken, keyDuration );
        }

    }

    /**
     * Single-method callback used with lambdas here; which thread runs it depends on the caller,
     * as noted at each use.
     */
    public interface Callback<T> {
        void onCallback(T data);
    }
}
