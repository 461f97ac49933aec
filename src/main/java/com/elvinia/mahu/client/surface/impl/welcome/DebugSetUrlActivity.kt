package com.elvinia.mahu.client.surface.impl.welcome

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.DataBindingUtil
import common.ApiPaths
import permission.PermissionHelper
import app.ui.BaseBinding
import app.compress.PathCompressListener
import app.util.VideoCompressHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.elvinia.mahu.client.R
import com.elvinia.mahu.client.library.LoadingDialog
import com.elvinia.mahu.client.start.AppMain
import com.elvinia.mahu.client.surface.base.BaseActivity
import com.elvinia.mahu.client.surface.base.DataJSObject
import com.elvinia.mahu.client.surface.impl.main.MainActivity
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.utils.SandboxTransformUtils
import com.vincent.videocompressor.VideoCompress
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropImageEngine
import pictureselect.ImageEngineFactory
import top.zibin.luban.Luban
import java.io.File
import java.util.Locale

/**
 * 调试设置URL活动
 * 用于设置API和家庭服务的URL地址
 */
class DebugSetUrlActivity : BaseActivity() {

    /**
     * This is assigned in onCreate, so copyClick and the listeners depend on onCreate having run.
     */
    private lateinit var binding: BaseBinding
    /**
     * The nested VideoResultListener and VideoCompressListener also log under this tag through
     * their activity reference.
     */
    private val TAG: String = DebugSetUrlActivity::class.java.simpleName

    /**
     * 获取调试URL
     * @return 调试URL地址
     */
    private val debugUrl: String
        get() = "https://172.31.1.232:8080/"

    /**
     * 隐藏键盘
     *
     * @param context 上下文
     * @param v 触发键盘隐藏的视图
     */
    fun hideKeyboard(context: Context, v: View) {
        (context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(v.windowToken, 0)
    }

    /**
     * 保存URL设置
     */
    fun saveUrls() {
        // 保存API地址
        val apiUrl = ApiPaths.ApiURL
        if (!apiUrl.startsWith("http")) {
            ApiPaths.ApiURL = "http://" + ApiPaths.ApiURL
        }
        // Only the API URL is stored here; the family URL is written by
        // the confirm handler after this method returns.
        getSharedPreferences("loginInfo", MODE_PRIVATE).edit().also {
            // The stored value is the prefixed one.
            it.putString("api", ApiPaths.ApiURL)
            it.apply()
        }

        // 保存家庭服务地址
        ApiPaths.FamilyURL = findViewById<EditText>(R.id.uiFamilyURL).text.toString()
        // The family value, read from the uiFamilyURL field, follows the same prefix rule as the
        // API URL.
        if (!ApiPaths.FamilyURL.startsWith("http")) {
            ApiPaths.FamilyURL = "http://" + ApiPaths.FamilyURL
        }
        // refresh runs only after both URLs have their final values.
        ApiPaths.refresh()
    }

    /**
     * 复制点击事件处理
     * 将TextView的内容复制到URL输入框
     * @param v 点击的视图
     */
    fun copyClick(v: View) {
        // Only text views copy their text; clicks from other views are ignored.
        if (v is AppCompatTextView) {
            binding.familyUrl.setText(v.text)
        }
    }

    /**
     * 创建Activity时的初始化
     * @param savedInstanceState 保存的实例状态
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 初始化视图绑定
        binding = DataBindingUtil.setContentView(this, R.layout.a_debug_set_url)
        // 设置版本信息
        binding.versionInfo.text = "3.4.2 151 240208_102225"

        // 加载保存的URL设置
        val sp = getSharedPreferences("loginInfo", MODE_PRIVATE)
        // When nothing is saved, the field shows the built-in family address.
        binding.familyUrl.setText(sp.getString("family", "https://family.example/FamilyClientV30/"))

        // 设置URL切换长按事件
        binding.switchUrl.setOnLongClickListener {
            // The value is trimmed before the comparison. An exact match with the built-in family
            // address switches to debugUrl, and any other text, debugUrl included, switches back
            // to the built-in address.
            val url = binding.familyUrl.text.toString().trim()
            val defaultUrl = if (url == "https://family.example/FamilyClientV30/") debugUrl else "https://family.example/FamilyClientV30/"
            binding.familyUrl.setText(defaultUrl)
            // Returning true consumes the long press, so no click follows it.
            true
        }

        // 设置确认按钮点击事件：保存地址并进入主页
        binding.confirm.setOnClickListener {
            hideKeyboard(this@DebugSetUrlActivity, it)
            // The family write below stores ApiPaths.FamilyURL, which holds the field's prefixed
            // value only after saveUrls has run.
            saveUrls()
            // 保存家庭URL
            getSharedPreferences("loginInfo", MODE_PRIVATE).edit().also {
                it.putString("family", ApiPaths.FamilyURL)
                it.apply()
            }
            // finish is not called, so this screen stays on the back stack behind MainActivity.
            startActivity(Intent(this@DebugSetUrlActivity, MainActivity::class.java))
        }

        // 设置相册选择点击事件
        binding.selectMedia.apply {
            setOnClickListener {
               // Images only, multiple selection, at most nine. Luban's ignoreBy(100) skips
               // compressing files under 100 KB, and results go to the sandbox engine and then to
               // ImageResultListener.
               PictureSelector.create(this@DebugSetUrlActivity)
                    .openGallery(SelectMimeType.ofImage())
                    .setImageEngine(ImageEngineFactory.create())
                    .setSelectionMode(SelectModeConfig.MULTIPLE)
                    .setMaxSelectNum(9)
                    .setMaxVideoSelectNum(1)
                    .setCompressEngine(CompressFileEngine { context, source, call ->
                        Luban.with(context).load(source).ignoreBy(100).setCompressListener(CompressCallback(call)).launch()
                    })
                    .setCropEngine { fragment, srcUri, destinationUri, dataCropSource, requestCode ->
                        val options = UCrop.of(srcUri, destinationUri, dataCropSource)
                        // The crop screen loads its images through Glide by way of
                        // CropImageEngine.
                        options.setImageEngine(CropImageEngine())
                        // A fragment with no activity means the crop screen never starts.
                        fragment.activity?.let {
                            options.start(it, fragment, requestCode)
                        }
                    }
                    .setSandboxFileEngine { context, srcPath, mineType, call ->
                        call?.onCallback(srcPath, SandboxTransformUtils.copyPathToSandbox(context, srcPath, mineType))
                    }
                    .forResult(ImageResultListener())
            }
            // 设置相册选择长按事件
            setOnLongClickListener {
                // Videos from 3 to 60 seconds long can be chosen, and only the first selected one
                // is handled.
                PictureSelector.create(this@DebugSetUrlActivity)
                    .openGallery(SelectMimeType.ofVideo())
                    .setImageEngine(ImageEngineFactory.create())
                    .setSelectMaxDurationSecond(60)
                    .setSelectMinDurationSecond(3)
                    .forResult(VideoResultListener(this@DebugSetUrlActivity))
                true
            }
        }
        // 设置IM用户ID
        binding.imUserId.setText(AppMain.getInstance().getSharedPreferences("debug_im", MODE_PRIVATE).getString("userId", ""))

        // 设置各种按钮的点击事件
        binding.selectLocation.setOnClickListener {
            // These buttons call DataJSObject directly rather than through a page script.
            DataJSObject.startSelectLocation()
        }
        binding.brightnessOn.setOnClickListener {
            DataJSObject.brightness(true)
        }
        binding.brightnessOff.setOnClickListener {
            DataJSObject.brightness(false)
        }
        binding.scan.setOnClickListener {
            DataJSObject.openScan()
        }
    }

    /**
     * 权限请求结果处理
     * @param requestCode 请求码
     * @param permissions 权限数组
     * @param grantResults 授权结果数组
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // super runs first, then PermissionHelper receives the result so its pending requests can
        // complete.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this@DebugSetUrlActivity)
    }

    /**
     * This adapts Luban to PictureSelector: success reports the compressed file's path for
     * srcPath, and an error reports null as that path.
     */
    private class CompressCallback(private val call: OnKeyValueResultCallbackListener?): PathCompressListener {
        override fun onStart() {
        }

        override fun onSuccess(srcPath: String?, compressFile: File?) {
            call?.onCallback(srcPath, compressFile?.absolutePath)
        }

        override fun onError(srcPath: String?, error: Throwable?) {
            call?.onCallback(srcPath, null)
        }
    }

    private class CropImageEngine: UCropImageEngine {

        override fun loadImage(context: Context?, url: String?, imageView: ImageView?) {
            // A null context or view throws here through !!.
            Glide.with(context!!).load(url).into(imageView!!)
        }

        override fun loadImage(context: Context?, url: Uri?, maxWidth: Int, maxHeight: Int, call: UCropImageEngine.OnCallbackListener<Bitmap>?) {
            // Using the application context means this load does not follow the lifecycle of the
            // context passed in; override limits the decoded bitmap to maxWidth by maxHeight.
            Glide.with(AppMain.getInstance()).asBitmap().override(maxWidth, maxHeight).load(url).into(CropTarget(call))
        }

        private class CropTarget(private val call: UCropImageEngine.OnCallbackListener<Bitmap>?): CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                call?.onCall(resource)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                // A failed load is reported as a null bitmap after the default handling.
                call?.onCall(null)
            }

            /**
             * No view holds the bitmap, so there is nothing to clear.
             */
            override fun onLoadCleared(placeholder: Drawable?) {
            }
        }
    }

    private class ImageResultListener: OnResultCallbackListener<LocalMedia> {
        override fun onResult(result: ArrayList<LocalMedia>?) {
            result?.isEmpty()
        }

        override fun onCancel() {
            // 用户取消了操作
        }
    }

    private class VideoResultListener(private val activity: DebugSetUrlActivity): OnResultCallbackListener<LocalMedia> {
        override fun onResult(result: ArrayList<LocalMedia>?) {
            result?.let {
                // An empty or null result is ignored, and only the first item is compressed.
                if (it.isNotEmpty()) {
                    val media = it[0]
                    Log.d(activity.TAG, "onResult: $media")
                    val context: Context = activity
                    // The dialog is shown before compression starts; onSuccess updates and
                    // dismisses it, and onFail dismisses it.
                    LoadingDialog.show(context)
                    // Compression is started from the UI thread, after the dialog is shown.
                    activity.runOnUiThread {
                        VideoCompressHelper.compressVideo(activity, media.realPath, VideoCompressListener(activity, context))
                    }
                }
            }
        }

        override fun onCancel() {
            // 用户取消了操作
        }

        private class VideoCompressListener(private val activity: DebugSetUrlActivity, private val context: Context): VideoCompress.CompressListener {

            override fun onStart() {
            }

            override fun onSuccess() {
                // The completion message is set just before the dialog is dismissed.
                LoadingDialog.setMessage(context, "处理完成")
                LoadingDialog.dismiss(context)
            }

            override fun onFail() {
                LoadingDialog.dismiss(context)
            }

            override fun onProgress(percent: Float) {
                Log.d(activity.TAG, "onProgress: $percent")
                // The percent is truncated and %% prints a literal percent sign, so 42.7 shows as
                // "处理中 42%"; Locale.CHINA fixes how the digits are formatted.
                LoadingDialog.setMessage(context, String.format(Locale.CHINA, "处理中 %d%%", percent.toInt()))
            }

        }
    }
}
