/*
 * Shows a camera's live stream in a TextureView through a HatomPlayer and adds controls for
 * capture, recording, audio, two-way talk, PTZ movement, digital zoom, stream quality and
 * fullscreen. onEnter parses the LiveFragmentParam and requests the camera info that decides
 * whether PTZ is offered. fetchLiveParam asks the server for a stream URL and posts
 * restartPlayback, which starts the player; the player reports back through onPlayerStatus and
 * onTalkStatus. playerStatus and the boolean feature flags are shared by every handler, and
 * updateButtonStates copies them onto each pair of buttons. onPause and onResume stand in for
 * surface loss and return: playback stops and is marked STOPPING, and it restarts only from that
 * state.
 */
package com.elvinia.mahu.client.pvia

import android.Manifest
import android.app.Activity
import android.app.PictureInPictureParams
import android.content.Context
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.DisplayMetrics
import android.util.Log
import android.util.Rational
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.lifecycle.lifecycleScope
import base.BaseFragment
import com.ab.base.param.FragmentParam
import com.ab.hiksdk.VideoButton
import com.ab.pvia.LiveFragmentParam
import com.ab.pvia.MediaUtils
import com.ab.pvia.PlayerStatus
import com.ab.pvia.widget.PlayWindowContainer
import com.ab.view.titleBar.DefaultTitleBar
import com.bigkoo.alertview.AlertView
import com.elvinia.mahu.client.R
import com.elvinia.mahu.client.server.extend.HttpUtils
import com.elvinia.mahu.client.server.json.JsonClientLiveParam
import com.elvinia.mahu.client.server.json.JsonMessage
import com.elvinia.mahu.client.server.json.JsonPviaCameraInfo
import com.hikvision.hatomplayer.DefaultHatomPlayer
import com.hikvision.hatomplayer.HatomPlayer
import com.hikvision.hatomplayer.PlayCallback
import com.hikvision.hatomplayer.PlayConfig
import com.videogo.ui.util.EZUtils
import com.videogo.util.LocalInfo
import com.videogo.widget.CustomRect
import app.dialog.MessageDialog
import json.GsonProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import permission.OnPermissionGranted
import permission.PermissionHelper
import util.ScreenUtil
import ui.feedback.ToastUtil
import java.io.File
import java.text.DecimalFormat
import java.text.MessageFormat

/**
 * Implements the click, surface, player, talk and Handler callbacks itself, so the buttons, the
 * TextureView, the player and messageHandler all call back into this one object and share its
 * fields.
 */
class UserLivePviaFragment : BaseFragment(), View.OnClickListener, TextureView.SurfaceTextureListener,
    PlayCallback.PlayStatusCallback, PlayCallback.VoiceTalkCallback, Handler.Callback, PlayCallback.PrivateDataCallback {


    private val tag = UserLivePviaFragment::class.java.simpleName
    /**
     * Used to move work onto the UI thread from HTTP callbacks, the talk thread and player
     * callbacks, since those touch views.
     */
    private val mainHandler = Handler(Looper.getMainLooper())


    private var textureView: TextureView? = null
    private var progressBar: ProgressBar? = null
    private var statusText: TextView? = null
    /**
     * Moves to LOADING in startRealPlay and startVoiceTalk, to SUCCESS, FAILED or EXCEPTION from
     * the player callbacks, to STOPPING when the surface goes away, and to IDLE when the user
     * stops. SUCCESS enables the controls, STOPPING allows an automatic restart, and IDLE allows a
     * restart by tapping the play window.
     */
    private var playerStatus: PlayerStatus = PlayerStatus.IDLE
    private var player: HatomPlayer? = null
    /**
     * One instance serves the player for its whole life; startRealPlay overwrites its fields on
     * every start.
     */
    private val playConfig = PlayConfig()
    /**
     * Written only by the fetchLiveParam callback. startRealPlay does nothing while it is null or
     * blank.
     */
    private var streamUrl: String? = null

    private var liveParam: LiveFragmentParam? = null
    private var cameraInfo: JsonPviaCameraInfo? = null


    /**
     * HTTP callbacks can land on another thread, so off the main looper the method posts itself
     * and returns. The `!!` accesses need the buttons bound in onCreateContentView.
     */
    private fun updateButtonVisibility() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            mainHandler.post(this::updateButtonVisibility)
            return
        }

        // cameraInfo stays null until onEnter's request returns errorCode 0, so PTZ stays hidden
        // until then.
        val canPtz = cameraInfo != null && cameraInfo!!.canPtz()
        ptzButton!!.visibility = if (canPtz) View.VISIBLE else View.GONE
        ptzButtonAlt!!.visibility = if (canPtz) View.VISIBLE else View.GONE

        audioButton!!.visibility = View.VISIBLE
        audioButtonAlt!!.visibility = View.VISIBLE

        talkButton!!.visibility = View.GONE
        talkButtonAlt!!.visibility = View.GONE
    }

    /**
     * The quality value, 0 or 1, is passed straight to the server. A null result, null data or an
     * empty URL leaves playback untouched and shows nothing. A usable URL is posted to the main
     * thread because restartPlayback reads views.
     */
    private fun fetchLiveParam(machineIndexCode: String, channel: Int, quality: Int) {
        HttpUtils.pviaGetClientLiveParam(machineIndexCode, channel, quality, object : HttpUtils.Companion.Callback<JsonClientLiveParam?> {
            override fun onCallback(result: JsonClientLiveParam?) {
                if (result == null || result.data == null) return
                streamUrl = result.data!!.url
                if (streamUrl != null && streamUrl!!.isNotEmpty()) {
                    mainHandler.post { this@UserLivePviaFragment.restartPlayback() }
                }
                Log.d(tag, "onCallback: $result")
            }
        })
    }

    /**
     * Status and spinner are set before the guards. With no surface or no URL the method returns
     * with LOADING and the spinner still in place.
     */
    private fun startRealPlay(surfaceTexture: SurfaceTexture?) {
        playerStatus = PlayerStatus.LOADING
        progressBar!!.visibility = View.VISIBLE
        if (surfaceTexture == null || streamUrl == null) return
        if (streamUrl!!.trim().isEmpty()) return

        // These fields are reset on each start, so a value set elsewhere on playConfig does not
        // survive a restart.
        playConfig.secretKey = null
        playConfig.hardDecode = true
        playConfig.privateData = true


        // The surface and status callback are attached on the calling (main) thread before the
        // blocking calls move to IO.
        player?.setSurfaceTexture(surfaceTexture)
        player?.setPlayStatusCallback(this)

        // flowOn(Dispatchers.IO) runs setPlayConfig, setDataSource and start off the main thread,
        // while collect runs on Main inside lifecycleScope. Any exception is turned into a FAILED
        // report with code "-1", which puts the failure text in statusText through onPlayerStatus.
        lifecycleScope.launch(Dispatchers.Main) {
            flow {
                player?.setPlayConfig(playConfig) //设置播放配置
                player?.setDataSource(streamUrl!!, null) //设置播放源
                player?.start() //开始播放
                emit(true)
            }.flowOn(Dispatchers.IO).catch {
                it.printStackTrace()
                onPlayerStatus(PlayCallback.Status.FAILED, "-1")
            }.collect()
        }

    }

    /**
     * Runs from onStop. PTZ, talk, audio and record are shut down before the stream itself. A
     * running recording is saved to the gallery and its flag cleared; the other flags are left
     * as they are.
     */
    private fun stopPlaybackResources() {
        // Once onDestroy has cleared player, nothing here runs.
        if (player != null) {
            if (ptzEnabled) stopAllPtz()
            if (talking) player?.stopVoiceTalk()
            if (audioEnabled) player?.enableAudio(false)
            if (recording) stopRecording()
            player?.stop()
        }
    }

    /**
     * Returns when the activity is finishing, and a failing dismiss is only logged.
     * requireActivity throws if the fragment is no longer attached.
     */
    private fun dismissPopup(popWindow: PopupWindow?) {
        if (popWindow == null) return
        if (requireActivity().isFinishing) return
        try {
            popWindow.dismiss()
        } catch (e: Exception) {
            Log.e(tag, "dismissPopWindow: ", e)
        }

    }

    /**
     * API 33+ asks for the media set and older versions ask for the storage set, both under the
     * STORAGES code. PermissionHelper calls the method annotated with the
     * matching code once the permissions are granted.
     */
    private fun checkRecordPermission(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            checkPermissions(REQUEST_PERMISSION_STORAGES, mediaPermissions)
        } else {
            checkPermissions(REQUEST_PERMISSION_STORAGES, storagePermissions)
        }
    }

    /**
     * Turns off each active feature through its toggle, in this order, then stops the play window
     * from opening digital zoom. toggleRecord and toggleTalk pass through their permission checks
     * first, so without the permission the request is shown instead of the toggle.
     */
    private fun resetPlaybackControls() {
        if (digitalZoomEnabled) toggleDigitalZoom()
        if (audioEnabled) toggleAudio()
        if (recording) toggleRecord()
        if (talking) toggleTalk()
        if (ptzEnabled) togglePtz()
        playWindow!!.setAllowOpenDigitalZoom(false)
    }

    /**
     * Refreshes button visibility first, then starts on the TextureView's current SurfaceTexture.
     * Before the surface exists that is null and startRealPlay returns.
     */
    private fun restartPlayback() {
        updateButtonVisibility()
        startRealPlay(textureView!!.getSurfaceTexture())
    }

    /**
     * Clears the feature flags without calling the player and redraws the buttons, so a restarted
     * session begins with every feature off.
     */
    private fun resetFlags() {
        audioEnabled = false
        recording = false
        digitalZoomEnabled = false
        talking = false
        ptzEnabled = false
        updateButtonStates()
    }

    /**
     * The flag is cleared even when no popup exists. The popup's dismiss listener nulls the fields
     * and calls back in here, so that nested call sees ptzPopup null and goes no further.
     */
    private fun hidePtzPopup() {
        ptzPopupShowing = false
        if (ptzPopup != null) {
            dismissPopup(ptzPopup)
            ptzPopup = null
            ptzPanel = null
        }
    }

    /**
     * Result 0 keeps updatePtzHint on the arrow branch.
     */
    private fun showPtzHint(direction: Int) {
        updatePtzHint(direction, 0)
    }

    /**
     * direction -1 or a non-zero result takes the limit branch. showPtzHint always passes result
     * 0, so from there only the arrow branch runs.
     */
    private fun updatePtzHint(direction: Int, result: Int) {
        if (direction == -1 || result != 0) {
            if (result != 0) {
                // The texture view's size is reused, so an up or down limit image spans the
                // video's width and a left or right one spans its height.
                val pt = textureView!!.getLayoutParams() as RelativeLayout.LayoutParams
                // PTZ limit reached in one direction
                when (result) {
                    // Each code selects one end-of-travel image and its alignment. A code outside
                    // these four keeps the previous image and layout but still shows it and starts
                    // the blink below.
                    380515 -> {
                        val limitParams = RelativeLayout.LayoutParams(pt.width, RelativeLayout.LayoutParams.WRAP_CONTENT)
                        directionImage!!.setBackgroundResource(R.drawable.ptz_direction_upend)
                        limitParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                        limitParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                        directionImage!!.setLayoutParams(limitParams)
                    }

                    380516 -> {
                        val limitParams = RelativeLayout.LayoutParams(pt.width, RelativeLayout.LayoutParams.WRAP_CONTENT)
                        directionImage!!.setBackgroundResource(R.drawable.ptz_direction_downend)
                        limitParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                        directionImage!!.setLayoutParams(limitParams)
                    }

                    380517 -> {
                        val limitParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, pt.height)
                        directionImage!!.setBackgroundResource(R.drawable.ptz_direction_leftend)
                        limitParams.addRule(RelativeLayout.CENTER_VERTICAL)
                        limitParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                        directionImage!!.setLayoutParams(limitParams)
                    }

                    380518 -> {
                        val limitParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, pt.height)
                        directionImage!!.setBackgroundResource(R.drawable.ptz_direction_rightend)
                        limitParams.addRule(RelativeLayout.CENTER_VERTICAL)
                        limitParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        directionImage!!.setLayoutParams(limitParams)
                    }
                }
                // Starts the same 500 ms blink cycle as the arrow branch. handleHintMessage
                // continues it.
                directionImage!!.setVisibility(View.VISIBLE)
                messageHandler.removeMessages(MESSAGE_HINT_DISSMISS)
                val message = Message()
                message.what = MESSAGE_HINT_DISSMISS
                message.arg1 = 1
                messageHandler.sendMessageDelayed(message, 500L)
                return
            }
            // direction -1 with result 0 hides the hint at once and cancels any pending blink
            // step.
            directionImage!!.setVisibility(View.GONE)
            messageHandler.removeMessages(MESSAGE_HINT_DISSMISS)
            return
        }
        // Arrow hints wrap their image. The down arrow is aligned to the bottom of play_window
        // rather than the parent's bottom.
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        // A direction outside the four HINT constants keeps the previous background and layout but
        // is still shown and blinked.
        when (direction) {
            HINT_UP -> {
                directionImage!!.setBackgroundResource(R.drawable.ezviz_ptz_up)
                params.addRule(RelativeLayout.CENTER_HORIZONTAL)
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                directionImage!!.setLayoutParams(params)
            }

            HINT_DOWN -> {
                directionImage!!.setBackgroundResource(R.drawable.ezviz_ptz_down)
                params.addRule(RelativeLayout.CENTER_HORIZONTAL)
                params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.play_window)
                directionImage!!.setLayoutParams(params)
            }

            HINT_LEFT -> {
                directionImage!!.setBackgroundResource(R.drawable.ezviz_ptz_left)
                params.addRule(RelativeLayout.CENTER_VERTICAL)
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                directionImage!!.setLayoutParams(params)
            }

            HINT_RIGHT -> {
                directionImage!!.setBackgroundResource(R.drawable.ezviz_ptz_right)
                params.addRule(RelativeLayout.CENTER_VERTICAL)
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                directionImage!!.setLayoutParams(params)
            }
        }
        directionImage!!.setVisibility(View.VISIBLE)
        // Dropping a pending step first means a new hint restarts the cycle rather than
        // overlapping an old one.
        messageHandler.removeMessages(MESSAGE_HINT_DISSMISS)
        val message = Message()
        // Trace: arg1 1 fires at 500 ms and hides the hint; arg1 2 at 1000 ms shows it again; arg1
        // 3 at 1500 ms hides it for good.
        message.what = MESSAGE_HINT_DISSMISS
        message.arg1 = 1
        messageHandler.sendMessageDelayed(message, 500L)
    }

    /**
     * Sets the container to a 16:9 height from the screen width; a width of 1920 gives 1920 / 16 *
     * 9 = 1080.
     */
    private fun adjustPlayerHeight() {
        val container = playerContainer
        val params = container!!.layoutParams
        params.height = (ScreenUtil.getScreenWidth(baseActivity) / 16 * 9).toInt()
        playerContainer!!.setLayoutParams(params)
    }

    /**
     * Needs API 26 and the picture-in-picture system feature, otherwise it returns. Rational(1, 2)
     * asks for a window half as wide as it is tall.
     */
    private fun enterPictureInPicture() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !baseActivity.packageManager
                .hasSystemFeature("android.software.picture_in_picture")
        ) return
        val params = PictureInPictureParams.Builder()
            .setAspectRatio(Rational(1, 2))
            .build()

        baseActivity.enterPictureInPictureMode(params)
    }


    /**
     * A drag has to pass 100 pixels on an axis from its starting point before that axis starts a
     * PTZ move.
     */
    private val touchThreshold = 100
    private var touchStartX = -1
    private var touchStartY = -1

    /**
     * Only active while PTZ is on. It returns false so the play window's own touch handling, such
     * as clicks and zoom gestures, still receives every event.
     */
    private val playWindowTouchListener = View.OnTouchListener { v, event ->
        if (!ptzEnabled) return@OnTouchListener false

        // With more than one pointer the origin is zeroed, and an up event stops every direction
        // that is running.
        if (event.pointerCount > 1) {
            touchStartX = 0
            touchStartY = 0
            if (event.action == MotionEvent.ACTION_UP) {
                stopAllPtz()
                return@OnTouchListener false
            }
        }

        val x = event.x.toInt()
        val y = event.y.toInt()
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchStartX = x
                touchStartY = y
            }

            // Each axis is checked on its own, so a diagonal drag can run two directions at once.
            // Example: down at x=200, move to x=320 gives offsetX 120 > 100, so a right press is
            // sent. Later MOVE events do not resend it because sendPtzCommand skips directions
            // that are already active.
            MotionEvent.ACTION_MOVE -> {
                val offsetX = x - touchStartX
                val offsetY = y - touchStartY
                if (offsetX > touchThreshold) {
                    Log.d(tag, "onTouch: MOVE 右移 $offsetX")
                    ptzRight(true)
                }
                if (offsetX < -touchThreshold) {
                    Log.d(tag, "onTouch: MOVE 左移 $offsetX")
                    ptzLeft(true)
                }
                if (offsetY > touchThreshold) {
                    Log.d(tag, "onTouch: MOVE 下移 $offsetX")
                    ptzDown(true)
                }
                if (offsetY < -touchThreshold) {
                    Log.d(tag, "onTouch: MOVE 上移 $offsetX")
                    ptzUp(true)
                }
            }

            // Directions still past the threshold at release are stopped, then every started
            // direction is stopped too, so a drag back inside the dead zone also stops.
            MotionEvent.ACTION_UP -> {
                val offsetX = x - touchStartX
                val offsetY = y - touchStartY
                if (offsetX > touchThreshold) {
                    Log.d(tag, "onTouch: UP 右移 $offsetX")
                    ptzRight(false)
                }
                if (offsetX < -touchThreshold) {
                    Log.d(tag, "onTouch: UP 左移 $offsetX")
                    ptzLeft(false)
                }
                if (offsetY > touchThreshold) {
                    Log.d(tag, "onTouch: UP 下移 $offsetX")
                    ptzDown(false)
                }
                if (offsetY < -touchThreshold) {
                    Log.d(tag, "onTouch: UP 上移 $offsetX")
                    ptzUp(false)
                }
                stopAllPtz()
            }
        }
        false
    }

    /**
     * Holds the server codes of directions with a press sent. A code is added as soon as the press
     * is sent and removed only in the release request's callback.
     */
    var activeDirections: MutableSet<Int> = HashSet()

    /**
     * A repeated press of an active direction is dropped; a release is always sent, active or not.
     * Action is 0 for press and 1 for release.
     */
    private fun sendPtzCommand(direction: Int, pressed: Boolean) {
        if (pressed && activeDirections.contains(direction)) {
            return
        }

        if (pressed) activeDirections.add(direction)

        val machineIndexCode = liveParam!!.getMachineIndexCode()
        val channel = liveParam!!.getChannel()
        val action = if (pressed) 0 else 1

        HttpUtils.pviaPtz(machineIndexCode, channel, action, direction, object : HttpUtils.Companion.Callback<JsonMessage?> {
            override fun onCallback(result: JsonMessage?) {
                Log.d(tag, "ptz: $result")
                // Success is only logged. The release callback clears the direction whatever the
                // result, and a failed press is never cleared.
                if (result?.errorCode != null && result.errorCode == 0) {
                    Log.d(tag, "success: " + result.errorMsg)
                }
                if (!pressed) {
                    activeDirections.remove(direction)
                }
            }
        })
    }


    // PTZ command codes sent to the server: 3 up, 4 down, 1 left, 2 right
    private fun ptzUp(pressed: Boolean) {
        // The direction hint is shown only on press; release leaves the blink to finish on its
        // own.
        sendPtzCommand(3, pressed)
        if (pressed) showPtzHint(HINT_UP)
    }

    private fun ptzDown(pressed: Boolean) {
        sendPtzCommand(4, pressed)
        if (pressed) showPtzHint(HINT_DOWN)
    }

    private fun ptzLeft(pressed: Boolean) {
        sendPtzCommand(1, pressed)
        if (pressed) showPtzHint(HINT_LEFT)
    }

    private fun ptzRight(pressed: Boolean) {
        sendPtzCommand(2, pressed)
        if (pressed) showPtzHint(HINT_RIGHT)
    }

    /**
     * Sends a release for every direction still in the set. Each is removed in its own callback,
     * not inside this loop.
     */
    private fun stopAllPtz() {
        for (dir in activeDirections) {
            sendPtzCommand(dir, false)
        }
    }


    /**
     * Runs on the main looper with this fragment as its callback, so MESSAGE_HINT_DISSMISS steps
     * reach handleMessage.
     */
    private val messageHandler = Handler(Looper.getMainLooper(), this)

    private val audioPermissions = arrayOf(Manifest.permission.RECORD_AUDIO)
    private val storagePermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
    )
    /**
     * The API 33+ set keeps the legacy storage pair and adds the three READ_MEDIA permissions.
     */
    private val mediaPermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.READ_MEDIA_AUDIO,
        Manifest.permission.READ_MEDIA_IMAGES,
        Manifest.permission.READ_MEDIA_VIDEO
    )


    /**
     * Only one of the two layouts is visible at a time; setFullscreen swaps them.
     */
    private var portraitNormalRootLayout: View? = null
    private var fullscreenRootLayout: View? = null
    /**
     * Each control has a partner button (the Alt fields, stopButton for playButton,
     * recordStopButton for recordButton). Both members of a pair share one onClick branch and get
     * the same state in updateButtonStates.
     */
    private var captureButton: VideoButton? = null
    private var audioButton: VideoButton? = null
    private var stopButton: VideoButton? = null
    private var recordButton: VideoButton? = null
    private var playWindow: PlayWindowContainer? = null
    private var recordStopButton: VideoButton? = null
    private var captureButtonAlt: VideoButton? = null
    private var audioButtonAlt: VideoButton? = null
    private var zoomText: TextView? = null
    private var playButton: VideoButton? = null
    private var ptzButton: VideoButton? = null
    private var qualityButton: VideoButton? = null
    private var talkButton: VideoButton? = null
    private var ptzButtonAlt: VideoButton? = null
    private var qualityButtonAlt: VideoButton? = null
    private var talkButtonAlt: VideoButton? = null
    private var ptzPanel: LinearLayout? = null
    private var ptzPopup: PopupWindow? = null
    /**
     * Created on first use in toggleDigitalZoom and formats the zoom label to one decimal.
     */
    private var zoomFormat: DecimalFormat? = null
    private var playerContainer: View? = null
    private var localInfo: LocalInfo? = null

    private var directionImage: ImageView? = null
    private var ptzPopupShowing = false

    private var audioEnabled = false
    private var recording = false
    private var recordFile: File? = null
    private var digitalZoomEnabled = false
    private var talking = false
    private var ptzEnabled = false
    /**
     * Saved by startVoiceTalk so that a failed talk attempt can put back the status it replaced
     * with LOADING.
     */
    private var statusBeforeTalk: PlayerStatus = PlayerStatus.IDLE


    /**
     * 0 means the first menu item and 1 the second; it starts at 1, so the second item opens
     * marked as selected.
     */
    private var quality = 1

    /**
     * Starts true, so the setFullscreen(true) call in onCreateContentView returns at once and only
     * adjustPlayerHeight sizes the container.
     */
    private var portraitMode = true
    /**
     * Set from supportsFullscreen in onCreateContentView.
     */
    private var allowFullscreen = true

    private fun bindViews(root: View) {
        textureView = root.findViewById(R.id.texture_view)
        // The surface listener drives the stop on loss and the restart on return of the surface.
        textureView?.setSurfaceTextureListener(this)
        progressBar = root.findViewById(R.id.pb_loading)
        statusText = root.findViewById(R.id.tv_status)
        zoomText = root.findViewById(R.id.tv_zoom)
    }

    private fun bindPlayerViews(root: View) {
        playWindow = root.findViewById(R.id.play_window)
        playWindow?.setOnClickListener {
            // A tap restarts only from IDLE, which the stop button sets; FAILED or EXCEPTION are
            // not restarted by a tap.
            if (playerStatus == PlayerStatus.IDLE) restartPlayback()
        }
        playWindow?.setOnDigitalListener {
            toggleDigitalZoom()
        }
        playWindow?.setOnTouchListener(playWindowTouchListener)
        directionImage = root.findViewById(R.id.iv_direction)
    }

    /**
     * PermissionHelper calls this method once the audio permission is granted. Stopping clears
     * talking at once, while starting waits for onTalkStatus.
     */
    @OnPermissionGranted(REQUEST_PERMISSION_AUDIO)
    private fun talk() {
        if (talking) {
            player?.stopVoiceTalk()
            talking = false
        } else startVoiceTalk()
    }

    /**
     * Status goes to LOADING and the spinner shows until the talk URL reply comes back.
     * Speakerphone is switched on so the remote audio is heard.
     */
    private fun startVoiceTalk() {
        statusBeforeTalk = playerStatus
        playerStatus = PlayerStatus.LOADING

        val am = requireContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (!am.isSpeakerphoneOn) am.setSpeakerphoneOn(true)
        progressBar!!.visibility = View.VISIBLE

        val machineIndexCode = liveParam!!.getMachineIndexCode()
        val channel = liveParam!!.getChannel()
        HttpUtils.pviaGetClientTalkUrl(machineIndexCode, channel, 0, object : HttpUtils.Companion.Callback<JsonClientLiveParam?> {

            override fun onCallback(result: JsonClientLiveParam?) {
                Log.d(tag, "startVoiceTalk: $result")

                // The voice source and start run on a new thread. The main-thread post below does
                // not wait for that thread to finish.
                Thread {
                    if (result != null && result.data != null && result.data!!.url != null && result.data!!.url!!.isNotEmpty()
                    ) {
                        player?.setVoiceDataSource(result.data!!.url!!, null)
                        player?.startVoiceTalk()
                    }
                }.start()

                // The spinner is always hidden here. An empty URL while still LOADING puts back
                // the saved status, because no talk callback will follow.
                mainHandler.post {
                    progressBar!!.visibility = View.GONE
                    if (result?.data?.url.isNullOrEmpty() && playerStatus == PlayerStatus.LOADING) {
                        playerStatus = statusBeforeTalk
                        updateButtonStates()
                    }
                }
            }


        })
    }

    /**
     * Turning PTZ off sends a release for all four directions, active or not. Turning it on opens
     * the control popup anchored under the video.
     */
    private fun togglePtz() {
        ptzEnabled = !ptzEnabled
        if (!ptzEnabled) {
            ptzLeft(false)
            ptzRight(false)
            ptzUp(false)
            ptzDown(false)
        } else showPtzPopup(textureView)
    }

    /**
     * Also called by PermissionHelper once the storage request under the matching code is granted.
     * The file path is built from the machine code and channel under the DCIM directory, and
     * missing parent folders are created. startRecord must return 0 before recording is set; any
     * other result leaves the flag off with no message.
     */
    @OnPermissionGranted(REQUEST_PERMISSION_STORAGES)
    private fun record() {
        if (playerStatus != PlayerStatus.SUCCESS) ToastUtil.show("没有视频在播放")
        if (!recording) {
            val machineIndexCode = liveParam!!.getMachineIndexCode()
            val channel = liveParam!!.getChannel()
            val sdCardPath = EZUtils.getSDCardDCIMPath().path
            val outFilePath = MediaUtils.getRecordPath(machineIndexCode, channel, sdCardPath)

            recordFile = File(outFilePath)
            val parentFile = recordFile!!.parentFile
            if (parentFile != null && !parentFile.exists()) parentFile.mkdirs()

            val error = player!!.startRecord(outFilePath)
            if (error == 0) {
                ToastUtil.show("开始录像")
                recording = true
                ToastUtil.show(MessageFormat.format("当前本地录像路径: {0}", outFilePath))
            }
        } else {
            stopRecording()
            ToastUtil.show("关闭录像")
        }
    }

    /** Stops the recording; the finished file is handed to saveToGallery as mp4. */
    private fun stopRecording() {
        player?.stopRecord()
        recording = false
        saveToGallery(context, recordFile!!.absolutePath, "mp4")
    }

    /**
     * Matches the code used by checkStoragePermission, so PermissionHelper calls this after that
     * request is granted. screenshot returns 0 on success.
     */
    @OnPermissionGranted(REQUEST_PERMISSION_STORAGES_MEDIA_VIDEO)
    private fun capture() {
        if (playerStatus != PlayerStatus.SUCCESS) ToastUtil.show("没有视频在播放")
        val machineIndexCode = liveParam!!.getMachineIndexCode()
        val channel = liveParam!!.getChannel()
        val sdCardPath = EZUtils.getSDCardDCIMPath().path
        val capturePath = MediaUtils.getCapturePath(machineIndexCode, channel, sdCardPath)

        val parentFile = File(capturePath).parentFile
        if (parentFile != null && !parentFile.exists()) parentFile.mkdirs()
        val handle = player!!.screenshot(capturePath, null)

        if (handle == 0) {
            ToastUtil.show("抓图成功")
            // The saved image is handed to the gallery 2 seconds later.
            mainHandler.postDelayed({ saveCapture(capturePath) }, 2000L)
        }
    }

    private fun saveCapture(resultPath: String) {
        saveToGallery(context, resultPath, "jpg")
    }

    /**
     * Turning zoom on installs a listener that converts the play window's float rects to integer
     * Rects (fractions truncated) and passes them to openDigitalZoom. Turning it off removes the
     * listener and closes zoom on the player.
     */
    private fun toggleDigitalZoom() {
        if (playerStatus != PlayerStatus.SUCCESS) ToastUtil.show("没有视频在播放")
        if (zoomFormat == null) zoomFormat = DecimalFormat("0.0")
        if (!digitalZoomEnabled) {
            playWindow!!.setOnScaleChangeListener(object : PlayWindowContainer.OnScaleChangeListener {

                override fun onDigitalRectChange(oRect: CustomRect, curRect: CustomRect) {
                    val oRectAndroid = Rect(
                        oRect.left.toInt(), oRect.top.toInt(), oRect.right.toInt(), oRect.bottom.toInt()
                    )
                    val curRectAndroid = Rect(
                        curRect.left.toInt(),
                        curRect.top.toInt(),
                        curRect.right.toInt(),
                        curRect.bottom.toInt()
                    )
                    player?.openDigitalZoom(oRectAndroid, curRectAndroid)
                }

                override fun onDigitalScaleChange(scale: Float) {
                    Log.i(tag, "onDigitalScaleChange scale = $scale")
                    // A pinch below 1x while zoom is on calls this method again, which takes the
                    // off branch.
                    if (scale < 1.0f && digitalZoomEnabled) {
                        toggleDigitalZoom()
                    }
                    if (scale >= 1.0f) {
                        // DecimalFormat("0.0") rounds half-even, so a scale of 1.75 shows as
                        // "1.8x".
                        zoomText!!.text = MessageFormat.format("{0}x", zoomFormat!!.format(scale.toDouble()))
                    }
                }
            })
            ToastUtil.show("电子放大开启")
            digitalZoomEnabled = true
            zoomText!!.visibility = View.VISIBLE
            zoomText!!.text = MessageFormat.format("{0}x", zoomFormat!!.format(1.0))
        } else {
            ToastUtil.show("电子放大关闭")
            digitalZoomEnabled = false
            zoomText!!.visibility = View.GONE
            playWindow!!.setOnScaleChangeListener(null)
            player?.closeDigitalZoom()
        }
    }

    /**
     * Each flag changes only when enableAudio returns 0. onClick calls updateButtonStates
     * afterwards, which sets both audio buttons from audioEnabled.
     */
    private fun toggleAudio() {
        if (playerStatus != PlayerStatus.SUCCESS) ToastUtil.show("没有视频在播放")
        if (!audioEnabled) {
            if (player!!.enableAudio(true) == 0) {
                ToastUtil.show("声音开")
                audioEnabled = true
                audioButton!!.toggleOn()
                audioButtonAlt!!.toggleOn()
            }
        } else {
            if (player!!.enableAudio(false) == 0) {
                ToastUtil.show("声音关")
                audioEnabled = false
                audioButton!!.toggleOn()
                audioButtonAlt!!.toggleOn()
            }
        }
    }

    /**
     * Marks the current quality in its label. Position -1 is ignored, and choosing the quality
     * already in use does nothing.
     */
    fun showQualityMenu() {
        if (playWindow == null) return
        var item1 = "高清"
        var item2 = "标清"
        if (quality == 0) {
            item1 += "(已选)"
        } else {
            item2 += "(已选)"
        }
        AlertView.Builder().setContext(baseActivity).setStyle(AlertView.Style.ActionSheet).j("取消").p("选择清晰度")
            .l(item1, item2).setOnItemClickListener { _, position ->
                if (position == -1) return@setOnItemClickListener
                val newQuality = if (position == 0) 0 else 1
                if (quality != newQuality) {
                    // Applies the switch: stores the new quality, stops and saves any recording,
                    // stops a running stream, then fetches a new URL, whose callback starts
                    // playback again.
                    val run: Runnable = object : Runnable {
                        override fun run() {
                            quality = newQuality
                            if (recording) {
                                stopRecording()
                                updateButtonStates()
                            }
                            if (playerStatus == PlayerStatus.SUCCESS) player?.stop()
                            fetchLiveParam(liveParam!!.getMachineIndexCode(), liveParam!!.getChannel(), quality)
                        }
                    }
                    // While recording, the switch waits for confirmation in a dialog; otherwise it
                    // runs at once.
                    if (recording) {
                        MessageDialog.MessageDialogBuilder(baseActivity).setTitle("确定切换?")
                            .setMessage("您正在录像,切换后将停止录像").setPositiveButton { d, which ->
                                run.run()
                            }.setNegativeButton(null).create().show()
                    } else {
                        run.run()
                    }
                }
            }.build().p(true).q()
    }

    /**
     * Below API 23 it always returns true. When a permission is missing it starts the request
     * under requestCode and returns false; onRequestPermissionsResult later hands the grant to
     * PermissionHelper.
     */
    fun checkPermissions(requestCode: Int, permissions: Array<String>): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionHelper.hasPermissions(baseActivity, *permissions)) {
                ActivityCompat.requestPermissions(baseActivity, permissions, requestCode)
                return false
            }
        }
        return true
    }

    fun checkAudioPermission(): Boolean {
        return checkPermissions(REQUEST_PERMISSION_AUDIO, audioPermissions)
    }

    /**
     * Uses the code 3013 that capture is annotated with, while record uses 3014 through
     * checkRecordPermission.
     */
    fun checkStoragePermission(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            checkPermissions(REQUEST_PERMISSION_STORAGES_MEDIA_VIDEO, mediaPermissions)
        } else checkPermissions(REQUEST_PERMISSION_STORAGES_MEDIA_VIDEO, storagePermissions)
    }

    /**
     * Quality buttons are always enabled. Without SUCCESS every other button is disabled except
     * play and stop, which stay enabled so playback can be started. Then each feature pair is set
     * on or off from its flag.
     */
    fun updateButtonStates() {
        if (playWindow == null) {
            setButtonsEnabled(false)
        } else {

            qualityButton!!.setBtnEnable(true)

            qualityButtonAlt!!.setBtnEnable(true)

            if (playerStatus == PlayerStatus.SUCCESS) {
                playButton!!.toggleOn()
                stopButton!!.toggleOn()
                setButtonsEnabled(true)
            } else {
                playButton!!.toggleOff()
                stopButton!!.toggleOff()
                setButtonsEnabled(false)
                playButton!!.setBtnEnable(true)
                stopButton!!.setBtnEnable(true)
            }


            if (audioEnabled) {
                audioButton!!.toggleOn()
                audioButtonAlt!!.toggleOn()
            } else {
                audioButton!!.toggleOff()
                audioButtonAlt!!.toggleOff()
            }
            if (recording) {
                recordButton!!.toggleOn()
                recordStopButton!!.toggleOn()
            } else {
                recordButton!!.toggleOff()
                recordStopButton!!.toggleOff()
            }
            if (talking) {
                talkButton!!.toggleOn()
                talkButtonAlt!!.toggleOn()
            } else {
                talkButton!!.toggleOff()
                talkButtonAlt!!.toggleOff()
            }
            if (ptzEnabled) {
                ptzButton!!.toggleOn()
                ptzButtonAlt!!.toggleOn()
            } else {
                ptzButton!!.toggleOff()
                ptzButtonAlt!!.toggleOff()
            }

        }
    }

    /**
     * Forwards the grant result so PermissionHelper can run the annotated method matching
     * requestCode.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionHelper.onPermissionResult(requestCode, permissions, grantResults, this)
    }

    /**
     * true means portrait. A call that matches the current mode returns at once. Portrait puts
     * back the 16:9 height, the normal layout and the title bar; landscape stretches the container
     * and shows the fullscreen layout.
     */
    fun setFullscreen(portrait: Boolean) {
        if (portraitMode == portrait) return
        portraitMode = portrait
        if (portraitMode) {
            adjustPlayerHeight()
            portraitNormalRootLayout!!.visibility = View.VISIBLE
            fullscreenRootLayout!!.visibility = View.GONE
            showTitleBar()
            baseActivity.disableFullScreen()
        } else {
            val oldParam = playerContainer!!.layoutParams
            val param = oldParam as RelativeLayout.LayoutParams
            // The cast requires the container to sit in a RelativeLayout.
            param.height = RelativeLayout.LayoutParams.MATCH_PARENT
            playerContainer!!.layoutParams = param

            portraitNormalRootLayout!!.visibility = View.GONE
            fullscreenRootLayout!!.visibility = View.VISIBLE
            hideTitleBar()
            baseActivity.enableFullScreen()
        }
    }

    /**
     * The player is created after bindViews has attached the surface listener, and the stream URL
     * is fetched only when onEnter has already set liveParam. The inflated layout is not attached
     * to the container.
     */
    override fun onCreateContentView(
        inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?
    ): View {
        setTitle("实时预览")
        setupTitleBar()

        allowFullscreen = supportsFullscreen()

        // Inflated with a null parent, so the root's own layout parameters come from whoever
        // attaches it.
        val root: View = inflater.inflate(R.layout.fragment_user_live_pvia, null)!!
        bindViews(root)
        bindPlayerViews(root)
        player = DefaultHatomPlayer()
        player!!.setPlayStatusCallback(this)
        player?.setVoiceStatusCallback(this)
        playConfig.secretKey = null
        player?.setPlayConfig(playConfig)

        playerContainer = root.findViewById(R.id.play_video_fl)

        portraitNormalRootLayout = root.findViewById(R.id.ll_portrait_normal)
        fullscreenRootLayout = root.findViewById(R.id.ll_fullscreen)


        captureButton = root.findViewById(R.id.btn_capture)
        captureButton?.setOnClickListener(this)
        talkButton = root.findViewById(R.id.btn_talk)
        talkButton?.setOnClickListener(this)

        talkButtonAlt = root.findViewById(R.id.btn_talk_alt)
        talkButtonAlt?.setOnClickListener(this)
        ptzButton = root.findViewById(R.id.btn_ptz)
        ptzButton?.setOnClickListener(this)
        ptzButtonAlt = root.findViewById(R.id.btn_ptz_alt)
        ptzButtonAlt?.setOnClickListener(this)
        qualityButton = root.findViewById(R.id.btn_quality)
        qualityButton?.setOnClickListener(this)
        audioButton = root.findViewById(R.id.btn_audio)
        audioButton?.setOnClickListener(this)
        playButton = root.findViewById(R.id.btn_play)
        playButton?.setOnClickListener(this)
        recordButton = root.findViewById(R.id.btn_record)
        recordButton?.setOnClickListener(this)

        captureButtonAlt = root.findViewById(R.id.btn_capture_alt)
        captureButtonAlt?.setOnClickListener(this)
        qualityButtonAlt = root.findViewById(R.id.btn_quality_alt)
        qualityButtonAlt?.setOnClickListener(this)
        audioButtonAlt = root.findViewById(R.id.btn_audio_alt)
        audioButtonAlt?.setOnClickListener(this)
        stopButton = root.findViewById(R.id.btn_stop)
        stopButton?.setOnClickListener(this)
        recordStopButton = root.findViewById(R.id.btn_record_alt)
        recordStopButton?.setOnClickListener(this)


        playButton?.toggleOff()
        stopButton?.toggleOff()

        if (liveParam != null) {
            fetchLiveParam(liveParam!!.getMachineIndexCode(), liveParam!!.getChannel(), quality)
        }

        setFullscreen(true)

        baseActivity.setSensorOrientation()

        // Runs last so the container has its 16:9 height even though setFullscreen(true) above did
        // nothing.
        adjustPlayerHeight()
        return root
    }

    /**
     * true means portrait, as in setFullscreen.
     */
    override fun onScreenOrientationChanged(portrait: Boolean) {
        setFullscreen(portrait)
    }

    /**
     * Stores the screen size and a 25 dp bar height in the LocalInfo singleton; at density 2.75
     * that is ceil(68.75) = 69 pixels. Any earlier popup is closed before the new one opens.
     */
    private fun showPtzPopup(anchorView: View?) {
        localInfo = LocalInfo.getInstance()
        val displayMetrics = DisplayMetrics()
        (context as? Activity)?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        localInfo?.setScreenWidthHeight(displayMetrics.widthPixels, displayMetrics.heightPixels)
        localInfo?.setNavigationBarHeight(Math.ceil((25 * resources.displayMetrics.density).toDouble()).toInt())
        hidePtzPopup()
        ptzPopupShowing = true
        val layoutInflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val ptzPopupView = layoutInflater.inflate(R.layout.popup_ptz, null, true) as ViewGroup
        ptzPanel = ptzPopupView.findViewById<LinearLayout>(R.id.ptz_panel)

        ptzPopupView.findViewById<ImageButton>(R.id.ptz_close).setOnClickListener(clickListener)
        ptzPopupView.findViewById<ImageButton>(R.id.ptz_up).setOnTouchListener(ptzTouchListener)
        ptzPopupView.findViewById<ImageButton>(R.id.ptz_down).setOnTouchListener(ptzTouchListener)
        ptzPopupView.findViewById<ImageButton>(R.id.ptz_left).setOnTouchListener(ptzTouchListener)
        ptzPopupView.findViewById<ImageButton>(R.id.ptz_right).setOnTouchListener(ptzTouchListener)
        ptzPopupView.findViewById<ImageButton>(R.id.btn_ptz_capturePic).setOnClickListener(clickListener)

        // The popup fills what is left below the video: for example a 2000 px screen, a 120 px
        // title bar and a 608 px video give 1272 px.
        val LandscapeDisplayHeight = localInfo!!.getScreenHeight() - (getTitleBar() as DefaultTitleBar).height
        val popupHeight = LandscapeDisplayHeight - textureView!!.measuredHeight
        ptzPopup = PopupWindow(ptzPopupView, ViewGroup.LayoutParams.MATCH_PARENT, popupHeight, true)
        ptzPopup!!.animationStyle = R.style.PtzPopupWindowAnimation
        ptzPopup!!.isFocusable = true
        // Focusable and outside-touchable, so back or a tap outside dismisses it, and the dismiss
        // listener then clears the fields and the flag.
        ptzPopup!!.isOutsideTouchable = true

        ptzPopup!!.showAsDropDown(anchorView)
        ptzPopup!!.setOnDismissListener {
            Log.i(tag, "KEYCODE_BACK DOWN")
            this.ptzPopup = null
            this.ptzPanel = null
            hidePtzPopup()
        }

        ptzPopup!!.update()
    }

    /**
     * Only ptz_close is matched here; its tap closes the popup.
     */
    private val clickListener = View.OnClickListener { view ->
        when (view.id) {

            R.id.ptz_close -> hidePtzPopup()
        }
    }

    /**
     * A press highlights the panel with that direction's arrow and starts the move; a release
     * restores the plain background and stops it. It returns false so the buttons still handle the
     * touch themselves.
     */
    private val ptzTouchListener = View.OnTouchListener { v, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                when (v.id) {
                    R.id.ptz_up -> {
                        ptzPanel!!.setBackgroundResource(R.drawable.ezviz_ptz_r_up)
                        ptzUp(true)
                    }

                    R.id.ptz_down -> {
                        ptzPanel!!.setBackgroundResource(R.drawable.ezviz_ptz_r_down)
                        ptzDown(true)
                    }

                    R.id.ptz_left -> {
                        ptzPanel!!.setBackgroundResource(R.drawable.ezviz_ptz_r_left)
                        ptzLeft(true)
                    }

                    R.id.ptz_right -> {
                        ptzPanel!!.setBackgroundResource(R.drawable.ezviz_ptz_r_right)
                        ptzRight(true)
                    }
                }
            }

            MotionEvent.ACTION_UP -> {
                when (v.id) {
                    R.id.ptz_up -> {
                        ptzPanel!!.setBackgroundResource(R.drawable.ezviz_ptz_bg)
                        ptzUp(false)
                    }

                    R.id.ptz_down -> {
                        ptzPanel!!.setBackgroundResource(R.drawable.ezviz_ptz_bg)
                        ptzDown(false)
                    }

                    R.id.ptz_left -> {
                        ptzPanel!!.setBackgroundResource(R.drawable.ezviz_ptz_bg)
                        ptzLeft(false)
                    }

                    R.id.ptz_right -> {
                        ptzPanel!!.setBackgroundResource(R.drawable.ezviz_ptz_bg)
                        ptzRight(false)
                    }
                }
            }
        }
        false
    }


    /**
     * The params must parse into a LiveFragmentParam; the `!!` below throws otherwise. On
     * errorCode 0 the camera info is kept and button visibility refreshed. Any other reply only
     * shows its errorMsg when there is one.
     */
    override fun onEnter(params: FragmentParam) {
        super.onEnter(params)
        liveParam = params.parseAs(LiveFragmentParam::class.java)
        Log.d(tag, "onEnter: toJson -> ${GsonProvider.get().toJson(liveParam)}")

        val machineIndexCode = liveParam!!.getMachineIndexCode()
        val channel = liveParam!!.getChannel()
        HttpUtils.pviaGetCameraInfo(machineIndexCode, channel, object : HttpUtils.Companion.Callback<JsonPviaCameraInfo?> {
            override fun onCallback(result: JsonPviaCameraInfo?) {
                Log.d(tag, "onEnter: " + result)
                if (result != null && (result.errorCode != null && result.errorCode == 0)) {
                    cameraInfo = result
                    updateButtonVisibility()
                } else {
                    if (result?.errorMsg != null) {
                        ToastUtil.show(requireContext(), result.errorMsg)
                    }
                }
            }


        })

    }

    /**
     * when(v) matches the clicked view against the button fields. Any exception is logged and then
     * updateButtonStates is skipped for that click.
     */
    override fun onClick(v: View) {
        try {

            when (v) {
                // When not playing, a new URL is fetched and the buttons stay off until
                // onPlayerStatus reports success. When playing, status goes to IDLE, the error
                // text is cleared, each feature is switched off and the player stops.
                playButton, stopButton -> if (playerStatus != PlayerStatus.SUCCESS) {
                    fetchLiveParam(
                        liveParam!!.getMachineIndexCode(), liveParam!!.getChannel(), quality
                    )
                    playButton!!.toggleOff()
                    stopButton!!.toggleOff()
                } else {
                    playButton!!.toggleOn()
                    stopButton!!.toggleOn()
                    playerStatus = PlayerStatus.IDLE
                    progressBar!!.visibility = View.GONE
                    statusText!!.visibility = View.VISIBLE
                    statusText!!.text = ""
                    resetPlaybackControls()
                    player?.stop()
                }


                captureButton, captureButtonAlt -> {
                    onCaptureClicked()
                }


                recordButton, recordStopButton -> {
                    toggleRecord()
                }


                audioButton, audioButtonAlt -> {
                    toggleAudio()
                    // Every audio button click also asks for picture-in-picture after the audio
                    // toggle.
                    enterPictureInPicture()
                }


                talkButton, talkButtonAlt -> {
                    toggleTalk()
                }

                ptzButton, ptzButtonAlt -> {
                    togglePtz()
                }


                qualityButton, qualityButtonAlt -> {
                    showQualityMenu()
                }
            }



            updateButtonStates()

        } catch (e: Exception) {
            Log.e(tag, "onClick: ", e)
        }
    }

    /**
     * Captures now when storage permission is already held; otherwise capture runs later through
     * PermissionHelper, or never if the user refuses.
     */
    private fun onCaptureClicked() {
        if (checkStoragePermission()) {
            capture()
        }
    }

    /**
     * Same pattern as onCaptureClicked, with the record permission set and record().
     */
    private fun toggleRecord() {
        if (checkRecordPermission()) {
            record()
        }
    }

    /**
     * Same pattern, with RECORD_AUDIO and talk().
     */
    private fun toggleTalk() {
        if (checkAudioPermission()) {
            talk()
        }
    }

    /**
     * Closes the PTZ popup and drops pending blink steps so no hint step touches views after the
     * page is gone.
     */
    override fun onPageDestroy() {
        super.onPageDestroy()
        hidePtzPopup()
        messageHandler.removeMessages(MESSAGE_HINT_DISSMISS)
    }

    private fun supportsFullscreen(): Boolean {
        return true
    }

    /**
     * Enables or disables the main buttons and their partners together.
     */
    fun setButtonsEnabled(enabled: Boolean) {
        captureButton!!.setBtnEnable(enabled)
        recordButton!!.setBtnEnable(enabled)
        playButton!!.setBtnEnable(enabled)
        audioButton!!.setBtnEnable(enabled)
        ptzButton!!.setBtnEnable(enabled)
        talkButton!!.setBtnEnable(enabled)
        qualityButton!!.setBtnEnable(enabled)

        captureButtonAlt!!.setBtnEnable(enabled)
        recordStopButton!!.setBtnEnable(enabled)
        stopButton!!.setBtnEnable(enabled)
        audioButtonAlt!!.setBtnEnable(enabled)
        ptzButtonAlt!!.setBtnEnable(enabled)
        talkButtonAlt!!.setBtnEnable(enabled)
        qualityButtonAlt!!.setBtnEnable(enabled)
    }

    /**
     * Steps are ignored once the activity is finishing. It always returns false.
     */
    override fun handleMessage(msg: Message): Boolean {
        if (requireActivity().isFinishing) return false
        if (msg.what == MESSAGE_HINT_DISSMISS) {
            handleHintMessage(msg)
        }
        return false
    }

    /**
     * arg1 counts the steps: 1 hides the hint, 2 shows it again, and above 2 the hint is hidden
     * with no further step. Each step schedules the next one 500 ms later.
     */
    private fun handleHintMessage(msg: Message) {
        messageHandler.removeMessages(MESSAGE_HINT_DISSMISS)
        if (msg.arg1 > 2) {
            directionImage!!.setVisibility(View.GONE)
            return
        }
        directionImage!!.setVisibility(if (msg.arg1 != 1) View.VISIBLE else View.GONE)
        val nextMsg = Message()
        nextMsg.what = MESSAGE_HINT_DISSMISS
        nextMsg.arg1 = msg.arg1 + 1
        messageHandler.sendMessageDelayed(nextMsg, 500L)
    }

    /**
     * After this the player is null, so later calls through player?. do nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        player?.stop()
        player = null
    }

    /**
     * Restarts only after onSurfaceTextureDestroyed set STOPPING; the first surface during the
     * initial load is ignored because fetchLiveParam starts that playback. Flags are cleared
     * because the new session starts with every feature off.
     */
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        if (playerStatus == PlayerStatus.STOPPING) {
            resetFlags()
            restartPlayback()
            Log.d(tag, "onSurfaceTextureAvailable: startRealPlay")
        }
    }

    /**
     * Only a playing stream is stopped and marked for restart. Returning false tells TextureView
     * not to release the SurfaceTexture, so onResume can reuse it.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        if (playerStatus == PlayerStatus.SUCCESS) {
            playerStatus = PlayerStatus.STOPPING
            player?.stop()
            Log.d(tag, "onSurfaceTextureDestroyed: stopPlay")
        }
        return false
    }

    /**
     * The player may call this off the UI thread, so handling is posted to the main looper.
     */
    override fun onTalkStatus(status: PlayCallback.Status, errorCode: String) {
        mainHandler.post { handleTalkStatus(status, errorCode) }
    }

    /**
     * SUCCESS marks talk on and sets playerStatus SUCCESS; a failure puts back the status saved
     * before talking if still LOADING; an exception stops talk and sets EXCEPTION, which disables
     * most controls.
     */
    private fun handleTalkStatus(status: PlayCallback.Status, errorCode: String) {
        progressBar!!.visibility = View.GONE
        when (status) {
            PlayCallback.Status.SUCCESS -> {
                talking = true
                playerStatus = PlayerStatus.SUCCESS
                ToastUtil.show("正在对讲中。。。。")
            }

            PlayCallback.Status.FAILED -> {
                talking = false
                if (playerStatus == PlayerStatus.LOADING) playerStatus = statusBeforeTalk
                ToastUtil.show(MessageFormat.format("开启对讲失败，错误码：{0}", errorCode))
            }

            PlayCallback.Status.EXCEPTION -> {
                talking = false
                playerStatus = PlayerStatus.EXCEPTION
                player?.stopVoiceTalk()
                ToastUtil.show(MessageFormat.format("对讲发生异常，错误码：{0}", errorCode))
            }

            else -> {
                // ignore
            }
        }

        updateButtonStates()
    }

    /**
     * Required by the private-data callback interface that playConfig enables; the frames are not
     * used.
     */
    override fun onPrivateData(
        packetSize: Int,
        frameType: Int,
        width: Int,
        height: Int,
        frameRate: Int,
        width2: Int,
        height2: Int,
        timestamp: Int,
        data: ByteArray
    ) {
    }

    /**
     * When the surface is still there, the restart goes through onSurfaceTextureAvailable by hand,
     * so it happens only when onPause had marked STOPPING.
     */
    override fun onResume() {
        super.onResume()
        if (textureView!!.isAvailable) {
            Log.e(tag, "onResume: onSurfaceTextureAvailable")
            onSurfaceTextureAvailable(textureView!!.getSurfaceTexture()!!, textureView!!.width, textureView!!.height)
        }
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
    }

    /**
     * Called from the player and from startRealPlay's catch. The UI work runs on the activity's UI
     * thread, and is skipped when the fragment has no activity context. Digital zoom may open only
     * while the status is SUCCESS.
     */
    override fun onPlayerStatus(status: PlayCallback.Status, errorCode: String) {
        Log.w(tag, "onPlayerStatus: $status  errorCode:$errorCode")
        (context as? Activity)?.runOnUiThread {
            progressBar!!.visibility = View.GONE
            playWindow!!.setAllowOpenDigitalZoom(status == PlayCallback.Status.SUCCESS)
            when (status) {
                PlayCallback.Status.SUCCESS -> {
                    playerStatus = PlayerStatus.SUCCESS
                    statusText!!.visibility = View.GONE
                    // Keeps the screen from sleeping while the video plays.
                    textureView!!.setKeepScreenOn(true)
                }

                PlayCallback.Status.FAILED -> {
                    playerStatus = PlayerStatus.FAILED
                    statusText!!.visibility = View.VISIBLE
                    statusText!!.text = MessageFormat.format("预览失败，错误码：{0}", errorCode)
                }

                PlayCallback.Status.EXCEPTION -> {
                    playerStatus = PlayerStatus.EXCEPTION
                    // After a stream exception the player is stopped, and a restart needs the play
                    // button.
                    player?.stop()
                    statusText!!.visibility = View.VISIBLE
                    statusText!!.text = MessageFormat.format("取流发生异常，错误码：{0}", errorCode)
                }

                else -> {}
            }
            updateButtonStates()
        }
    }

    /**
     * Stops playback through the surface-destroyed path, which sets STOPPING so onResume can
     * restart it. In picture-in-picture the stream keeps playing.
     */
    override fun onPause() {
        super.onPause()
        if (textureView!!.isAvailable) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && baseActivity.isInPictureInPictureMode) {
                return
            }
            Log.e(tag, "onPause: onSurfaceTextureDestroyed")
            onSurfaceTextureDestroyed(textureView!!.getSurfaceTexture()!!)
        }
    }

    override fun onStop() {
        super.onStop()
        Log.d(tag, "onStop: ")
        // Shuts down the player's features and the stream; unlike onPause, this also runs in
        // picture-in-picture.
        stopPlaybackResources()
    }

    companion object {
        /**
         * The three request codes differ so PermissionHelper can route each grant to talk, record
         * or capture.
         */
        private const val REQUEST_PERMISSION_AUDIO = 3012
        private const val REQUEST_PERMISSION_STORAGES = 3014
        private const val REQUEST_PERMISSION_STORAGES_MEDIA_VIDEO = 3013

        private const val MESSAGE_HINT_DISSMISS = 204
        /**
         * Local hint ids passed to showPtzHint, separate from the 1–4 direction codes sent to the
         * server.
         */
        private const val HINT_UP = 0
        private const val HINT_RIGHT = 3
        private const val HINT_DOWN = 1
        private const val HINT_LEFT = 2
    }

}
