/*
 * Wraps the PictureSelector gallery for image and video picking. Every public select method
 * funnels into openSelector, which applies the style built once in the static initializer,
 * installs Luban compression, UCrop cropping and sandbox copying, and registers a result listener.
 * That listener moves result processing onto a single worker thread and picks one file path per
 * item. Images become base64 data URIs, with non-GIFs rescaled to 750 px wide, while video paths
 * are collected as they are. The SelectCallback receives the video paths when video was requested
 * and the base64 list otherwise, and cancel or a null result yields an empty list.
 */
package pictureselect;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.luck.picture.lib.R;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.manager.PictureCacheManager;
import com.luck.picture.lib.style.BottomNavBarStyle;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.SelectMainStyle;
import com.luck.picture.lib.style.TitleBarStyle;
import com.luck.picture.lib.utils.DensityUtil;
import com.luck.picture.lib.utils.SandboxTransformUtils;
import com.yalantis.ucrop.UCrop;

import app.util.SystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class PictureSelectorHelper {
    private static final String TAG = "h";
    /**
     * A single thread, so the results of successive selections are processed one at a time in
     * submission order.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(1);
    /**
     * Built once in the static block and shared by every selector that is opened.
     */
    static PictureSelectorStyle selectorStyle;

    static String getTag() {
        return TAG;
    }

    static ExecutorService getExecutor() {
        return EXECUTOR;
    }

    static {
        // Runs when the class is first used, so SystemUtils must already hold the app context;
        // colors and dip sizes are resolved against it.
        Context context = SystemUtils.getAppContext();
        int checkedNumTextColor = ContextCompat.getColor(context, R.color.ps_color_white);
        int normalTextColor = ContextCompat.getColor(context, R.color.ps_color_53575e);
        SelectMainStyle mainStyle = new SelectMainStyle();
        mainStyle.setSelectNumberStyle(true);
        mainStyle.setPreviewSelectNumberStyle(false);
        mainStyle.setPreviewDisplaySelectGallery(true);
        mainStyle.setSelectBackground(R.drawable.ps_default_num_selector);
        mainStyle.setPreviewSelectBackground(R.drawable.ps_preview_checkbox_selector);
        mainStyle.setSelectNormalBackgroundResources(R.drawable.ps_select_complete_normal_bg);
        mainStyle.setSelectNormalTextColor(normalTextColor);
        mainStyle.setSelectNormalText(R.string.ps_send);
        mainStyle.setAdapterPreviewGalleryBackgroundResource(R.drawable.ps_preview_gallery_bg);
        mainStyle.setAdapterPreviewGalleryItemSize(DensityUtil.dip2px(context, 52));
        mainStyle.setPreviewSelectText(R.string.ps_select);
        mainStyle.setPreviewSelectTextSize(14);
        mainStyle.setPreviewSelectTextColor(checkedNumTextColor);
        mainStyle.setPreviewSelectMarginRight(DensityUtil.dip2px(context, 6));
        mainStyle.setSelectBackgroundResources(R.drawable.ps_select_complete_bg);
        mainStyle.setSelectText(R.string.ps_send_num);
        mainStyle.setSelectTextColor(checkedNumTextColor);
        mainStyle.setMainListBackgroundColor(ContextCompat.getColor(context, R.color.ps_color_black));
        mainStyle.setCompleteSelectRelativeTop(true);
        mainStyle.setPreviewSelectRelativeBottom(true);
        mainStyle.setAdapterItemIncludeEdge(false);

        // 标题栏样式 TitleBar Style
        TitleBarStyle titleBarStyle = new TitleBarStyle();
        titleBarStyle.setHideCancelButton(true);
        titleBarStyle.setAlbumTitleRelativeLeft(true);
        titleBarStyle.setTitleAlbumBackgroundResource(R.drawable.ps_album_bg);
        titleBarStyle.setTitleDrawableRightResource(R.drawable.ps_ic_grey_arrow);
        titleBarStyle.setPreviewTitleLeftBackResource(R.drawable.ps_ic_normal_back);
        // 底部导航栏样式 BottomNavBar Style
        BottomNavBarStyle bottomNavBarStyle = new BottomNavBarStyle();
        bottomNavBarStyle.setBottomPreviewNarBarBackgroundColor(ContextCompat.getColor(context, R.color.ps_color_half_grey));
        bottomNavBarStyle.setBottomPreviewNormalText(2131821300);
        bottomNavBarStyle.setBottomPreviewNormalTextColor(ContextCompat.getColor(context, R.color.ps_color_9b));
        bottomNavBarStyle.setBottomPreviewNormalTextSize(16);
        bottomNavBarStyle.setCompleteCountTips(false);
        bottomNavBarStyle.setBottomPreviewSelectText(2131821302);
        bottomNavBarStyle.setBottomPreviewSelectTextColor(checkedNumTextColor);
        selectorStyle = new PictureSelectorStyle();
        selectorStyle.setTitleBarStyle(titleBarStyle);
        selectorStyle.setBottomBarStyle(bottomNavBarStyle);
        selectorStyle.setSelectMainStyle(mainStyle);
    }

    public static void deleteAllCache(Context context) {
        PictureCacheManager.deleteAllCacheDirFile(context);
    }

    public static void deleteCache(Context context, int cacheType) {
        PictureCacheManager.deleteCacheDirFile(context, cacheType);
    }

    /**
     * The list holds Strings: base64 data URIs for image requests, or file paths for video
     * requests.
     */
    public interface SelectCallback {
        void onFinish(List data);
    }

    private static OnResultCallbackListener createResultListener(int mediaType, SelectCallback callback) {
        return new OnResultCallbackListener() {
            @Override
            public void onResult(ArrayList result) {
                // Captured before the hand-off to the executor, so the logged duration includes
                // any time spent waiting in the queue.
                long startTime = System.currentTimeMillis(); //起始时间

                ExecutorService executor = PictureSelectorHelper.getExecutor();
                // Decoding, scaling and encoding run off the calling thread, so onFinish is
                // invoked on the worker thread.
                executor.execute(() -> {
                    if (result != null) {
                        List extraData = new ArrayList<String>();
                        List data = new ArrayList<String>();

                        // Any exception aborts the remaining items, but whatever was collected
                        // before it is still delivered below.
                        try {
                            if (!result.isEmpty()) {
                                for (Object itemO : result) {
                                    LocalMedia item = (LocalMedia) itemO;
                                    String Path = "";
                                    // 对gif设置
                                    if (PictureMimeType.isHasGif(item.getMimeType())) {
                                        Path = item.getRealPath(); // 原始GIF文件
                                        Log.d(TAG, Path);
                                    } else {
                                        // On Android 10 and above the sandbox copy is always used,
                                        // whatever the compress or crop state. Below that, the
                                        // order is compressed, then cut, then original, then the
                                        // plain path.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                            Path = item.getSandboxPath();
                                        } else {
                                            if (item.isCompressed()) {
                                                Path = item.getCompressPath();//压缩后
                                            } else {
                                                //原图地址
                                                if (item.isCut()) {
                                                    // 裁剪过
                                                    Path = item.getCutPath();
                                                } else if (item.isOriginal()) {
                                                    // 原图
                                                    Path = item.getOriginalPath();
                                                } else {
                                                    // 原始文件
                                                    Path = item.getPath();
                                                }
                                            }
                                        }
                                    }
                                    // Items that yield no path are skipped, so the output can be
                                    // shorter than the selection.
                                    if (Path == null) {
                                        continue;
                                    }
                                    // This is the lowercased MIME type, not a file extension; the
                                    // branches below test it for the substrings "image" and
                                    // "video".
                                    String suffix = item.getMimeType().toLowerCase();
                                    Log.d(TAG, "onResult: mimeType " + suffix);

                                    // The image branch is tested first, so on an image request
                                    // every item is treated as an image, whatever its MIME type.
                                    if (mediaType == SelectMimeType.ofImage() || suffix.contains("image")) {
                                        String encodeStr = "";
                                        if (!PictureMimeType.isHasGif(item.getMimeType())) {
                                            Bitmap bitmap = BitmapFactory.decodeFile(Path);
                                            // Calculate scaling factors
                                            int desiredWidth = 750;
                                            // Keeps the aspect ratio with integer arithmetic. For
                                            // example, 3000x4000 gives 4000*750/3000 = 1000, so
                                            // both scale factors are 0.25. A 500x400 image gives
                                            // 600 and a factor of 1.5, so narrow images are
                                            // enlarged.
                                            int desiredHeight = bitmap.getHeight() * desiredWidth / bitmap.getWidth();
                                            float scaleWidth = (float) desiredWidth / bitmap.getWidth();
                                            float scaleHeight = (float) desiredHeight / bitmap.getHeight();

                                            // Resize the bitmap using a Matrix
                                            Matrix matrix = new Matrix();
                                            matrix.postScale(scaleWidth, scaleHeight);
                                            // Scales the whole bitmap through the matrix; the
                                            // false argument turns off bilinear filtering.
                                            Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);

                                            Log.d(TAG, "onResult: " + Path + " " + item.getWidth() + "-" + item.getHeight() + ":" + item.getSize() / 1024 + "KB" + " -> " + resizedBitmap.getWidth() + "-" + resizedBitmap.getHeight() + ":" + resizedBitmap.getByteCount() / 1024);
                                            encodeStr = Base64Encoder.encodeBitmap(resizedBitmap);

                                        } else {
                                            // A GIF is encoded from its file instead of being
                                            // decoded, so it skips the resize above.
                                            encodeStr = Base64Encoder.encodeFile(new File(Path));
                                        }
                                        // Null or empty encodings are dropped, so positions in
                                        // data need not match positions in the selection.
                                        if (encodeStr != null && !encodeStr.isEmpty()) {
                                            // Produces a data URI such as
                                            // "data:image/jpeg;base64,..." using the item's own
                                            // MIME type.
                                            String base64Str = "data:" + item.getMimeType() + ";base64," + encodeStr;
                                            data.add(base64Str);
                                            Log.d(TAG, String.format("base64List: %d", data.size()));
                                        }
                                    } else if (mediaType == SelectMimeType.ofVideo() || suffix.contains("video")) {
                                        Log.d(TAG, "onResult: " + Path + " " + item.getWidth() + "-" + item.getHeight() + ":" + item.getSize() / 1024 + " KB");
                                        extraData.add(Path);
                                    }
                                }
                            }
                            long endTime = System.currentTimeMillis(); //结束时间
                            long duration = endTime - startTime;
                            Log.d(TAG, "onResult: " + duration);
                        } catch (Exception e) {
                            Log.e(TAG, "onResult: ", e);
                        }
                        // 视频返回路径，图片返回 base64
                        if (mediaType == SelectMimeType.ofVideo()) {
                            callback.onFinish(extraData);
                        } else {
                            callback.onFinish(data);
                        }

                    } else {
                        callback.onFinish(new ArrayList(0));
                    }

                });
            }

            @Override
            public void onCancel() {
                Log.i(TAG, "PictureSelector Cancel");
                callback.onFinish(new ArrayList(0));
            }
        };
    }

    /**
     * Luban filter: empty paths are skipped, and so are paths ending in .gif in any letter case,
     * so GIFs are never compressed.
     */
    private static boolean isNonGifPath(String path) {
        return !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif");
    }

    /**
     * ignoreBy(100) leaves files under 100 KB uncompressed. The same list goes to
     * CompressCallback, so each reported position maps back to its source Uri.
     */
    private static void compressImages(Context context, ArrayList list, OnKeyValueResultCallbackListener listener) {
        top.zibin.luban.Luban.with(context)
                .load(list)
                .ignoreBy(100)
                .filter(PictureSelectorHelper::isNonGifPath)
                .setCompressListener(new CompressCallback(listener, list)).launch();
    }

    private static void startCrop(Fragment context, Uri srcUri, Uri destinationUri, ArrayList dataSource, int requestCode) {
        UCrop uCrop = UCrop.of(srcUri, destinationUri, dataSource);
        uCrop.setImageEngine(new CropImageEngine());
        // The crop starts only while the fragment is attached to an activity; otherwise nothing
        // launches and no crop result comes back.
        if (context.getActivity() != null) {
            uCrop.start(context.getActivity(), context, requestCode);
        }
    }

    private static void copyToSandbox(Context context, String srcPath, String fileName, OnKeyValueResultCallbackListener listener) {
        // With no listener, no sandbox copy is made. Otherwise the source path is reported
        // together with the sandbox path that copyPathToSandbox returned.
        if (listener != null) {
            String sandboxPath = SandboxTransformUtils.copyPathToSandbox(context, srcPath, fileName);
            listener.onCallback(srcPath, sandboxPath);
        }
    }

    /**
     * showCamera is true only for selectSingleImage. It turns GIFs off and locks the screen to
     * portrait; otherwise GIFs are shown and the orientation follows the sensor. For example,
     * selectVideos with maxCount 5 allows 5 selections in MULTIPLE mode but caps videos at 1,
     * while maxNum 1 gives SINGLE mode.
     */
    private static void openSelector(Activity activity, boolean showCamera, int mimeType, int maxNum, int minSeconds, int maxSeconds, SelectCallback callback) {
        PictureSelector.create(activity)
                .openGallery(mimeType)
                .setSelectorUIStyle(selectorStyle)
                .setMaxSelectNum(maxNum)
                .setMaxVideoSelectNum(mimeType == SelectMimeType.ofImage() ? maxNum : 1)
                .setImageEngine(ImageEngineFactory.create())
                .setFilterVideoMinSecond(minSeconds)
                .setFilterVideoMaxSecond(maxSeconds)
                .isWithSelectVideoImage(false)
                .isGif(!showCamera)
                .isMaxSelectEnabledMask(true)
                .isCameraAroundState(showCamera)
                .setRequestedOrientation(showCamera ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR)
                .setSelectionMode(maxNum != 1 ? SelectModeConfig.MULTIPLE : SelectModeConfig.SINGLE)
                .setCompressEngine((CompressFileEngine) (context, list, listener) -> compressImages(context, list, listener))
                .setCropEngine((fragment, srcUri, destinationUri, dataSource, requestCode) -> startCrop(fragment, srcUri, destinationUri, dataSource, requestCode))
                .setSandboxFileEngine((context, srcPath, fileName, listener) -> copyToSandbox(context, srcPath, fileName, listener))
                .forResult(createResultListener(mimeType, callback));
    }

    public static void selectSingleImage(Activity activity, SelectCallback callback) {
        // A single image with the camera enabled; the zero video bounds have no effect on an
        // image-only gallery.
        openSelector(activity, true, SelectMimeType.ofImage(), 1, 0, 0, callback);
    }

    public static void selectImages(Activity activity, int maxCount, SelectCallback callback) {
        selectMedia(activity, SelectMimeType.ofImage(), maxCount, 0, 0, callback);
    }

    private static void selectMedia(Activity activity, int mimeType, int maxCount, int minSeconds, int maxSeconds, SelectCallback callback) {
        // The camera is off for every multi-select path, so these galleries include GIFs and
        // follow the sensor orientation.
        openSelector(activity, false, mimeType, maxCount, minSeconds, maxSeconds, callback);
    }

    public static void selectVideos(Activity activity, int maxCount, int minSeconds, int maxSeconds, SelectCallback callback) {
        // minSeconds and maxSeconds filter out videos whose length falls outside that range before
        // they can be picked.
        selectMedia(activity, SelectMimeType.ofVideo(), maxCount, minSeconds, maxSeconds, callback);
    }
}
