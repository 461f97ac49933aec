/*
 * Plays back a device's recorded video through a Hikvision HatomPlayer drawn onto a TextureView,
 * with a time bar for seeking and controls for pause, speed, snapshot, recording, audio and
 * digital zoom. onParamsReceived sets the playback range. onCreateContentView binds the views,
 * builds the player and asks HttpUtils for playback parameters; the reply is posted to the main
 * thread, fills the time bar and starts playback on an IO coroutine. Player status callbacks are
 * posted to the main thread, where they set playerStatus and start a 400 ms loop that moves the
 * time bar to the player's OSD time. playerStatus is shared by the surface callbacks, which stop
 * playback on SUCCESS and restart it from STOPPING, and by the feature toggles. Each control has a
 * portrait and a landscape button, and the toggles set both to the same state.
 */
package com.elvinia.mahu.client.pvia

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.DatePicker
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import base.BaseFragment

import com.ab.base.param.FragmentParam
import com.ab.hiksdk.VideoButton
import com.ab.pvia.MediaUtils
import com.ab.pvia.PlaybackTimeUtil
import com.ab.pvia.PlayerStatus
import com.ab.pvia.RecordBlock
import com.ab.pvia.TimeBarView
import com.ab.pvia.hiksdk.PlaybackPviaFragmentParam
import com.ab.pvia.widget.AutoHideView
import com.ab.pvia.widget.PlayWindowContainer
import com.ab.view.titleBar.DefaultTitleBar
import com.bigkoo.alertview.AlertView
import com.elvinia.mahu.client.R
import com.elvinia.mahu.client.server.extend.HttpUtils
import com.elvinia.mahu.client.server.json.JsonClientPlaybackParm
import com.hikvision.hatomplayer.DefaultHatomPlayer
import com.hikvision.hatomplayer.PlayCallback.PlayStatusCallback
import com.hikvision.hatomplayer.PlayCallback.Status
import com.hikvision.hatomplayer.PlayConfig
import com.hikvision.hatomplayer.core.PlaybackSpeed
import com.videogo.ui.util.EZUtils
import com.videogo.widget.CustomRect

import java.io.File
import java.text.DecimalFormat
import java.text.MessageFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

import util.ScreenUtil
import ui.feedback.ToastUtil

/** 回放：时间条选择、倍速、抓拍、录像、数字放大、暂停、语音。 */
class UserPlaybackPviaFragment : BaseFragment(), View.OnClickListener,
    TextureView.SurfaceTextureListener, PlayStatusCallback {

    val logTag: String = UserPlaybackPviaFragment::class.java.simpleName

    /**
     * Starts true. setPortrait returns early when the value is unchanged, and
     * updateControlsVisibility forces the landscape controls hidden while this is true.
     */
    private var portrait = true

    /**
     * Replaced by initPlayer with an instance that has this fragment as its status callback and
     * the PlayConfig applied; every playback call goes through whichever instance is current.
     */
    private var player: DefaultHatomPlayer = DefaultHatomPlayer()

    /**
     * Scratch calendar used by the time-bar pick callback to turn the clamped millisecond time
     * into the formatted string passed to seekPlayback.
     */
    private val calendar: Calendar = Calendar.getInstance()

    /**
     * Created again on each startPlayback together with endCalendar; this one holds playbackStart
     * and endCalendar holds PlaybackTimeUtil.getEndTime(playbackStart), and both are formatted
     * into the player's data-source params.
     */
    private var startCalendar: Calendar? = null

    private var endCalendar: Calendar? = null

    /** 回放起始时间 */
    private var playbackStart = 0L

    /** 回放结束时间（不超过当前系统时间） */
    private var playbackEnd = 0L

    /**
     * Set from the player callbacks (SUCCESS, FAILED, EXCEPTION, FINISH) and set to STOPPING when
     * the surface goes away during playback. onSurfaceTextureAvailable restarts only from
     * STOPPING, and the speed dialog opens only on SUCCESS.
     */
    private var playerStatus: PlayerStatus = PlayerStatus.IDLE

    private var playWindow: PlayWindowContainer? = null

    private var textureView: TextureView? = null

    private var loadingBar: ProgressBar? = null

    private var errorText: TextView? = null

    private var zoomText: TextView? = null

    private var controlsView: AutoHideView? = null

    private var titleDateView: TextView? = null

    private var timeBar: TimeBarView? = null

    /**
     * Taken from the url in the playback parameter response; startPlayback returns while this is
     * null, so playback cannot start before onPlaybackParam stores it.
     */
    private var rtspUrl: String? = null

    /**
     * Each run calls onProgressTick, which posts this runnable again after 400 ms; removing it in
     * stopProgressUpdate is the only way the loop ends.
     */
    private val progressUpdater = Runnable { onProgressTick() }

    /**
     * Formats selectedDate as month and day in Chinese for the title bar's right-hand view.
     */
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("M月d日", Locale.CHINA)

    /**
     * Day whose range is requested. The date picker updates it, and it is set to fromTime when a
     * fixed range is passed in.
     */
    private var selectedDate: Date = Date()

    private var audioEnabled = false

    private var recording = false

    private var paused = false

    private var digitalZoomOn = false

    /**
     * Filled by initSpeeds in PlaybackSpeed.entries order. The speed dialog's item position
     * indexes straight into this list, so the shown names must be built in the same order.
     */
    private val speeds: ArrayList<PlaybackSpeed> = arrayListOf()

    /**
     * All UI work from player, HTTP and coroutine callbacks is posted here; the handler also runs
     * the progress loop and the controls auto-hide task.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Bounds of the queried range, parsed from the beginTime and endTime query params of the
     * response url. The time-bar pick callback clamps to them, and both stay 0 until a response
     * carrying a record list arrives.
     */
    private var minTime = 0L
    private var maxTime = 0L
    /**
     * Set when recording starts, passed to saveToAlbum when it stops, then cleared.
     */
    private var recordFilePath: String? = null

    /**
     * Created on the first toggleDigitalZoom. It shows the zoom scale with one decimal, so a scale
     * of 2.37 is shown as "2.4X".
     */
    private var zoomFormat: DecimalFormat? = null

    /**
     * Whether the landscape control bar is shown; only updateControlsVisibility changes it.
     */
    private var controlsVisible = false

    /**
     * Posted 2000 ms after the landscape controls become visible so they hide again.
     */
    private val hideControlsTask = Runnable { updateControlsVisibility(false) }

    /**
     * Parsed in onParamsReceived. A fromTime of 0 means the user picks the day; any other value
     * fixes the range from fromTime to toTime and locks the time bar.
     */
    private var fragmentParam: PlaybackPviaFragmentParam? = null

    private var pausePortraitButton: VideoButton? = null

    private var snapshotPortraitButton: VideoButton? = null

    private var recordPortraitButton: VideoButton? = null

    private var speedPortraitButton: VideoButton? = null

    private var audioPortraitButton: VideoButton? = null

    private var pauseLandscapeButton: VideoButton? = null

    private var snapshotLandscapeButton: VideoButton? = null

    private var recordLandscapeButton: VideoButton? = null

    private var audioLandscapeButton: VideoButton? = null

    private var speedLandscapeButton: VideoButton? = null

    /**
     * Hidden when views are bound and set INVISIBLE by hideLoading once a playback parameter
     * response arrives.
     */
    private var bottomLoadingBar: ProgressBar? = null

    /**
     * Bottom bar shown in portrait; setPortrait swaps it with landscapeView.
     */
    private var portraitView: View? = null

    private var landscapeView: View? = null

    /**
     * Last speed picked in the speed dialog, marked with "*" in its list; starts at NORMAL.
     */
    private var playbackSpeed = PlaybackSpeed.NORMAL


    /**
     * 初始化播放器相关
     */
    private fun initPlayer() {
        // A new instance is built each time this runs, so the callback and config below are set on
        // the instance that all later calls use.
        player = DefaultHatomPlayer()
        player.setPlayStatusCallback(this)
        val config = PlayConfig()
        config.hardDecode = true
        //设置私有数据是否回调
        config.privateData = true
        player.setPlayConfig(config)
    }

    /**
     * 更新回放时间段
     */
    private fun updatePlaybackRange(date: Date?) {
        // 更新播放时间
        if (fragmentParam != null) {
            // The range is recomputed only when fromTime is 0, the day-picking mode; a fixed range
            // set in onParamsReceived is left alone. In this mode date must be non-null.
            if (fragmentParam!!.fromTime == 0L) {
                playbackStart = PlaybackTimeUtil.getStartTime(date!!.time)
                playbackEnd = PlaybackTimeUtil.getEndTime(playbackStart)
                // Clamps the end to the current time. For example, if the computed end for the
                // selected day lies three hours ahead, playbackEnd becomes the current time
                // instead.
                if (playbackEnd > System.currentTimeMillis()) {
                    playbackEnd = System.currentTimeMillis()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the soft keyboard hidden on the hosting window while this fragment is shown.
        requireActivity().window
            .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    /**
     * Keeps the speeds from 0.5 to 16 inclusive. A value above 16 or below 0.5 is skipped, while
     * 0.5 and 16 themselves are kept.
     */
    private fun initSpeeds(view: View) {
        for (it in PlaybackSpeed.entries) {
            // 海康播放速度有限制
            if (it.value > 16.0f) {
                continue
            }
            // 海康播放速度有限制
            if (it.value < 0.5) {
                continue
            }
            speeds.add(it)
        }
    }

    override fun onCreateContentView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?,
    ): View {
        // Order matters. initTitleBar reads fragmentParam to decide whether the date picker is
        // wired. Views must be bound before the controls, play window and player use them. The
        // playback request goes last so its reply finds the views and player ready.
        setTitleText("视频回放")
        initTitleBar()
        val view = inflater.inflate(R.layout.fragment_pvia, null)!!
        bindViews(view)
        initSpeeds(view)
        // Runs updateControlsVisibility once with the starting portrait state, which keeps the
        // landscape bar gone.
        toggleControls()
        initPlayWindow(view)
        initPlayer()
        updateWindowHeight()
        mActivity.onFragmentReady()
        requestPlaybackFromParam()
        return view
    }

    /**
     * Stops the progress loop so no tick reads osdTime after the player stops. Then it turns off
     * zoom, audio and recording (saving the recording to the album) before stopping the player.
     */
    override fun onDestroy() {
        stopProgressUpdate()
        stopActiveFeatures()
        player.stop()
        super.onDestroy()
    }

    /**
     * The date view always shows selectedDate. Tapping it opens the picker only when fromTime is
     * 0; with a fixed range or no params it is display-only.
     */
    private fun initTitleBar() {
        titleDateView = TextView(mActivity).apply {
            text = dateFormat.format(selectedDate)
            setTextColor(Color.BLUE)
        }
        (titleBar as DefaultTitleBar).setCustomizedRightView(titleDateView)
        val param = fragmentParam
        if (param != null && param.fromTime == 0L) {
            (titleBar as DefaultTitleBar).setRightOnClickListener { showDatePicker() }
        }
    }

    /**
     * Uses machineIndexCode and channel from the params with record type 1. Without params the
     * code is null, and requestPlaybackParam returns without a request.
     */
    private fun requestPlaybackFromParam() {
        val param = fragmentParam
        requestPlaybackParam(
            param?.machineIndexCode, param?.channel, 1
        )
    }

    /**
     * If the texture survived the pause, runs the availability callback by hand so playback
     * restarts when onPause left the status at STOPPING.
     */
    override fun onResume() {
        super.onResume()
        if (textureView != null && textureView!!.isAvailable) {
            Log.e(logTag, "onResume: onSurfaceTextureAvailable")
            textureView!!.surfaceTexture?.let { surface ->
                onSurfaceTextureAvailable(surface, textureView!!.width, textureView!!.height)
            }
        }
    }

    /**
     * Runs the destroyed callback by hand while the texture is still alive, so a running playback
     * stops and is marked STOPPING for onResume to restart.
     */
    override fun onPause() {
        super.onPause()
        if (textureView != null && textureView!!.isAvailable) {
            Log.e(logTag, "onPause: onSurfaceTextureDestroyed")
            textureView?.surfaceTexture?.let { surface ->
                onSurfaceTextureDestroyed(surface)
            }
        }
    }

    /**
     * Every control is bound twice, once for portrait and once for landscape, and all of them go
     * to onClick.
     */
    private fun bindViews(view: View) {
        textureView = view.findViewById(R.id.texture_view)
        loadingBar = view.findViewById(R.id.progress_bar)
        errorText = view.findViewById(R.id.text_error)
        zoomText = view.findViewById(R.id.text_zoom)
        controlsView = view.findViewById(R.id.ll_control)
        bottomLoadingBar = view.findViewById(R.id.pb_closing)
        bottomLoadingBar?.visibility = View.GONE
        pausePortraitButton = view.findViewById<VideoButton>(R.id.btn_pause_portrait)?.apply {
            setOnClickListener(this@UserPlaybackPviaFragment)
        }
        snapshotPortraitButton = view.findViewById<VideoButton>(R.id.btn_snapshot_portrait)?.apply {
            setOnClickListener(this@UserPlaybackPviaFragment)
        }
        recordPortraitButton = view.findViewById<VideoButton>(R.id.btn_record_portrait)?.apply {
            setOnClickListener(this@UserPlaybackPviaFragment)
        }
        audioPortraitButton = view.findViewById<VideoButton>(R.id.btn_audio_portrait)?.apply {
            setOnClickListener(this@UserPlaybackPviaFragment)
        }
        speedPortraitButton = view.findViewById<VideoButton>(R.id.btn_speed_portrait)?.apply {
            setOnClickListener(this@UserPlaybackPviaFragment)
        }
        pauseLandscapeButton = view.findViewById<VideoButton>(R.id.btn_pause_landscape)?.apply {
            setOnClickListener(this@UserPlaybackPviaFragment)
        }
        snapshotLandscapeButton = view.findViewById<VideoButton>(R.id.btn_snapshot_landscape)?.apply {
            setOnClickListener(this@UserPlaybackPviaFragment)
        }
        recordLandscapeButton = view.findViewById<VideoButton>(R.id.btn_record_landscape)?.apply {
            setOnClickListener(this@UserPlaybackPviaFragment)
        }
        audioLandscapeButton = view.findViewById<VideoButton>(R.id.btn_audio_landscape)?.apply {
            setOnClickListener(this@UserPlaybackPviaFragment)
        }
        speedLandscapeButton = view.findViewById<VideoButton>(R.id.btn_speed_landscape)?.apply {
            setOnClickListener(this@UserPlaybackPviaFragment)
        }
        portraitView = view.findViewById(R.id.ll_bottom_portrait)
        landscapeView = view.findViewById(R.id.rl_bottom_landscape)
        timeBar = view.findViewById(R.id.time_bar)
        // Stays disabled until onPlaybackParamLoaded has installed the pick callback and the
        // range, so no seek is made before playback parameters exist.
        timeBar?.isEnabled = false
        textureView?.surfaceTextureListener = this
    }

    private fun initPlayWindow(view: View) {
        playWindow = view.findViewById(R.id.play_window)
        // A tap on the video toggles the control overlays; the digital gesture toggles digital
        // zoom.
        playWindow?.setOnClickListener {
            toggleControlsFor()
        }
        playWindow?.setOnDigitalListener {
            toggleDigitalZoom()
        }
    }

    /**
     * Flips the AutoHideView first, then flips the landscape bar through toggleControls.
     */
    private fun toggleControlsFor() {
        if (controlsView!!.isVisibleNow()) {
            controlsView!!.hide()
        } else {
            controlsView!!.show()
        }
        toggleControls()
    }

    private fun toggleControls() {
        updateControlsVisibility(!controlsVisible)
    }

    /**
     * In portrait the target is always false and is applied even when unchanged. In landscape
     * nothing happens if the state already matches. Example: in landscape with the bar hidden, a
     * tap shows it, and 2000 ms later hideControlsTask calls this with false and hides it.
     */
    private fun updateControlsVisibility(visible: Boolean) {
        if (landscapeView == null) {
            return
        }
        var shouldShow = visible
        if (portrait) {
            shouldShow = false
        } else if (controlsVisible == shouldShow) {
            return
        }
        controlsVisible = shouldShow
        landscapeView!!.visibility = if (controlsVisible) View.VISIBLE else View.GONE
        if (controlsVisible) {
            mainHandler.postDelayed(hideControlsTask, 2000L)
        }
    }

    private fun requestPlaybackParam(
        machineIndexCode: String?,
        channel: Int?,
        recordType: Int,
    ) {
        // No request is made without a device code. The range is recomputed from selectedDate
        // first so the request covers the chosen day, and a null channel becomes 1.
        if (machineIndexCode == null) return
        updatePlaybackRange(selectedDate)
        HttpUtils.pviaGetClientPlayBackParam(
            machineIndexCode,
            channel ?: 1,
            playbackStart,
            playbackEnd,
            recordType,
            object : HttpUtils.Companion.Callback<Any?> {
                override fun onCallback(data: Any?) {
                    // The untyped reply is cast to JsonClientPlaybackParm, which may be null.
                    onGetPlaybackParam(data as JsonClientPlaybackParm?)
                }
            }
        )
    }

    private fun onGetPlaybackParam(parm: JsonClientPlaybackParm?) {
        Log.d(logTag, "onGetPlaybackParam: $parm")
        // Views are touched only on the main thread, so the reply is posted there before it is
        // handled.
        mainHandler.post {
            onPlaybackParam(parm)
        }
    }

    private fun onPlaybackParamLoaded(parm: JsonClientPlaybackParm) {
        // Uses the current minTime, which is set again below when the response has a record list.
        timeBar!!.setDate(Date(minTime))
        if (parm.data != null && parm.data!!.list != null) {
            val url = parm.data!!.url
            // The queried bounds come from the response url's query string, not from playbackStart
            // and playbackEnd.
            val startTime = getQueryParam(url, "beginTime")
            val endTime = getQueryParam(url, "endTime")
            val calHikStart = Calendar.getInstance().apply {
                timeInMillis = PlaybackTimeUtil.parseQueryTime(startTime)
            }

            val calHikEnd = Calendar.getInstance().apply {
                timeInMillis = PlaybackTimeUtil.parseQueryTime(endTime)
            }
            minTime = calHikStart.timeInMillis
            maxTime = calHikEnd.timeInMillis
            timeBar!!.setDate(Date(minTime))
            val recordList = parm.data!!.list!!
            val timeBarRecordBlocks = ArrayList<RecordBlock>(recordList.size)
            // Record blocks wholly outside the queried range are dropped, and blocks crossing an
            // edge are clipped to it. For a range from 08:00 to 12:00, a block from 07:30 to 09:00
            // becomes 08:00 to 09:00, and a block from 12:30 to 13:00 is dropped.
            for ((strStartTime, strStopTime) in recordList) {
                val timeBarRecordBlock = RecordBlock()
                val startTimestamp = PlaybackTimeUtil.parseRecordTime(strStartTime)
                val endTimestamp = PlaybackTimeUtil.parseRecordTime(strStopTime)
                if (endTimestamp < calHikStart.timeInMillis
                    || startTimestamp > calHikEnd.timeInMillis
                ) {
                    continue
                }
                //设置跨越查找时间的开始时间和结束时间
                if (startTimestamp < calHikStart.timeInMillis) {
                    timeBarRecordBlock.setStartTime(PlaybackTimeUtil.formatTime(calHikStart))
                } else {
                    timeBarRecordBlock.setStartTime(strStartTime)
                }
                if (endTimestamp > calHikEnd.timeInMillis) {
                    timeBarRecordBlock.setEndTime(PlaybackTimeUtil.formatTime(calHikEnd))
                } else {
                    timeBarRecordBlock.setEndTime(strStopTime)
                }
                timeBarRecordBlocks.add(timeBarRecordBlock)
            }
            timeBar!!.setRecordBlocks(timeBarRecordBlocks)
        }


        // One-element array used as a busy flag shared by the pick callback and its seek
        // coroutine; lastTime holds the most recent picked time.
        val startDate = booleanArrayOf(false)
        var lastTime = ""
        timeBar?.setTimeBarCallback(object : TimeBarView.TimeBarCallback {
            override fun onTimeScrolling(timeInMillis: Long) {
            }

            override fun onMaxScale() {
                ToastUtil.show("已缩放到最大")
            }

            override fun onMinScale() {
                ToastUtil.show("已缩放到最小")
            }

            override fun onTimePickedCallback(currentTime: Long) {
                // Clamps the pick to minTime and maxTime. With minTime at 08:00, a pick at 07:50
                // seeks to 08:00.
                var currentTime: Long = currentTime
                if (currentTime < getMinTime()) {
                    currentTime = getMinTime()
                } else if (currentTime > getMaxTime()) {
                    currentTime = getMaxTime()
                }

                calendar.timeInMillis = currentTime
                Log.e(logTag, "onTimePickedCallback: currentTime = ${PlaybackTimeUtil.formatTime(calendar)}")
                val playTime = PlaybackTimeUtil.formatTime(calendar)
                lastTime = playTime
                loadingBar?.visibility = View.VISIBLE
                // While a seek is running, later picks only update lastTime and show the loader,
                // then return.
                if (startDate[0]) return
                startDate[0] = true
                // Seeks run on IO with the progress loop stopped. The loop restarts only through
                // scheduleProgressUpdate in a SUCCESS status callback.
                lifecycleScope.launch(Dispatchers.IO) {
                    stopProgressUpdate()
                    try {
                        player.seekPlayback(playTime)
                        // 拖动期间又选了新时间，跳到最后选中的时间
                        if (lastTime.isNotEmpty() && playTime != lastTime) {
                            stopProgressUpdate()
                            player.seekPlayback(lastTime)
                        }
                    } catch (e: Exception) {
                        Log.e(logTag, "onTimePickedCallback: ", e)
                    }
                    // Clears the busy flag even after a failed seek, so later picks can seek
                    // again.
                    startDate[0] = false
                }
            }

            override fun onTimeChanged(timeInMillis: Long) {
            }
        })
        timeBar?.isEnabled = true
        val param = fragmentParam
        // With no params or a fixed range, the time bar range is locked.
        if (param == null || param.fromTime != 0L) {
            timeBar?.lockTimeRange()
        }
    }

    /**
     * Needs both a surface and rtspUrl, otherwise it does nothing.
     */
    private fun startPlayback(surface: SurfaceTexture?) {
        if (surface == null) {
            return
        }
        if (rtspUrl == null) {
            return
        }
        loadingBar!!.visibility = View.VISIBLE
        errorText!!.visibility = View.GONE
        // A fresh start plays, so the pause flag is reset before the player starts.
        paused = false
        startCalendar = Calendar.getInstance()
        endCalendar = Calendar.getInstance()
        // The end passed to the player is recomputed from playbackStart with getEndTime, not read
        // from playbackEnd.
        val end = PlaybackTimeUtil.getEndTime(playbackStart)
        startCalendar?.timeInMillis = playbackStart
        endCalendar?.timeInMillis = end
        val startTime = PlaybackTimeUtil.formatTime(startCalendar)
        val endTime = PlaybackTimeUtil.formatTime(endCalendar)
        val params: MutableMap<String, String> = HashMap()
        params["startTime"] = startTime!!
        params["endTime"] = endTime!!
        //flow转换协程
        val f = flow<Boolean> {
            // SurfaceTexture 可用后，设置播放窗口
            player.setSurfaceTexture(surface)
            //设置数据源
            player.setDataSource(rtspUrl!!, params)
            //开始播放
            player.start()
            emit(true)
        }.flowOn(Dispatchers.IO)
        lifecycleScope.launch(Dispatchers.Main) {
            f.catch { exception ->
                exception.printStackTrace()
                // Any exception from those player calls is reported as FAILED with code "-1", so
                // it follows the same UI path as a player failure.
                onPlayerStatus(Status.FAILED, "-1")
            }
                .collect()
        }
    }

    /**
     * Each active feature is switched off through its own toggle so the player, flags and buttons
     * stay consistent; switching off recording also saves the file. Pause is cleared only in the
     * flag and buttons, with no player call.
     */
    private fun stopActiveFeatures() {
        if (paused) {
            paused = false
            pausePortraitButton?.toggleOff()
            pauseLandscapeButton?.toggleOff()
        }

        if (digitalZoomOn) {
            toggleDigitalZoom()
        }
        if (audioEnabled) {
            toggleAudio()
        }
        if (recording) {
            toggleRecording()
        }
        // Digital zoom gestures stay disallowed until the next SUCCESS status allows them again.
        playWindow?.setAllowOpenDigitalZoom(false)
    }

    private fun stopProgressUpdate() {
        mainHandler.removeCallbacks(progressUpdater)
    }

    private fun scheduleProgressUpdate() {
        mainHandler.postDelayed(progressUpdater, 400L)
    }

    /**
     * Negative OSD times are not pushed to the time bar. The tick reschedules itself either way,
     * so the loop runs until stopProgressUpdate.
     */
    private fun onProgressTick() {
        val osdTime = player.osdTime
        if (osdTime > -1L) {
            timeBar!!.setCurrentTime(osdTime)
        }
        scheduleProgressUpdate()
    }


    /**
     * Can be called off the main thread by the player and by startPlayback's catch. All view work
     * is posted to the main thread, and digital zoom is allowed only when the status is SUCCESS.
     */
    override fun onPlayerStatus(status: Status, errorCode: String?) {
        Log.d(logTag, "onPlayerStatus: $status  errorCode:$errorCode")
        Log.d(logTag, "onPlayerStatus: 画面回调回来了")
        try {
            mainHandler.post {
                Log.e(logTag, "run: rtspUrl: %s".format(rtspUrl))
                loadingBar?.visibility = View.GONE
                playWindow?.setAllowOpenDigitalZoom(status == Status.SUCCESS)
                when (status) {
                    Status.SUCCESS -> {
                        playerStatus = PlayerStatus.SUCCESS
                        errorText!!.visibility = View.GONE
                        textureView!!.setKeepScreenOn(true)
                        // Moves the time bar to the OSD time at once, then starts the 400 ms
                        // refresh loop.
                        timeBar?.setCurrentTime(player.osdTime)
                        scheduleProgressUpdate()
                    }

                    Status.FAILED -> {
                        playerStatus = PlayerStatus.FAILED
                        errorText!!.visibility = View.VISIBLE
                        errorText!!.text =
                            MessageFormat.format("回放失败，错误码：{0}", errorCode)
                    }

                    Status.EXCEPTION -> {
                        playerStatus = PlayerStatus.EXCEPTION
                        errorText?.visibility = View.VISIBLE
                        errorText?.text =
                            MessageFormat.format("取流发生异常，错误码：{0}", errorCode)
                        // After a stream exception the player is stopped here, and nothing in this
                        // handler restarts it.
                        player.stop()
                        Log.e(
                            logTag,
                            MessageFormat.format("取流发生异常，错误码：{0}", errorCode)
                        )
                    }

                    Status.FINISH -> {
                        playerStatus = PlayerStatus.FINISH
                        ToastUtil.show("没有录像片段了")
                    }

                    else -> {}
                }
            }
        } catch (e: Exception) {
            Log.e(logTag, "onPlayerStatus: ", e)
        } finally {
            // Runs right away; if not on the main thread, updateButtonStates posts itself there.
            updateButtonStates()
        }
    }

    private fun updateWindowHeight() {
        val pvWindow = playWindow
        val params = pvWindow?.layoutParams
        // Gives the play window a 16:9 height from the screen width; a 1600-pixel-wide screen
        // gives 900.
        val height4_9 = ScreenUtil.getScreenWidth(mActivity) / 16 * 9
        params?.height = height4_9.toInt()
        playWindow?.layoutParams = params
    }

    /**
     * Blocks a second picker while one is open; cleared by the dialog's dismiss listener.
     */
    private var datePickerShowing = false

    @Synchronized
    private fun showDatePicker() {
        if (datePickerShowing)
            return
        datePickerShowing = true
        val calendar = Calendar.getInstance()
        calendar.time = selectedDate
        // 创建日期选择对话框
        val datePickerDialog = DatePickerDialog(
            /* context = */        mActivity,
            /* listener = */     null,
            /* year = */         calendar.get(Calendar.YEAR),
            /* monthOfYear = */  calendar.get(Calendar.MONTH),
            /* dayOfMonth = */   calendar.get(Calendar.DAY_OF_MONTH)
        )
        datePickerDialog.setCancelable(true)
        datePickerDialog.setTitle(R.string.strstartdate)
        datePickerDialog.setCanceledOnTouchOutside(true)
        // The dialog has no date-set listener. The positive button finds the picker by reflection
        // on the dialog class's declared field "mDatePicker", and if that field is not found
        // datePicker stays null and the choice is dropped.
        datePickerDialog.setButton(
            DialogInterface.BUTTON_POSITIVE, getString(R.string.startsure)
        ) { dialog, _ ->
            val fields = dialog.javaClass.declaredFields
            var datePicker: DatePicker? = null
            for (field in fields) {
                field.isAccessible = true
                if ("mDatePicker" == field.name) {
                    try {
                        datePicker = field.get(dialog) as DatePicker
                    } catch (e: IllegalArgumentException) {
                        e.printStackTrace()
                    } catch (e: IllegalAccessException) {
                        e.printStackTrace()
                    }
                }
            }
            datePicker?.let {
                it.clearFocus()
                // Only year, month and day are replaced, so selectedDate keeps the current time of
                // day before it is passed to updatePlaybackRange.
                val cal = Calendar.getInstance()
                cal.set(Calendar.YEAR, it.year)
                cal.set(Calendar.MONTH, it.month)
                cal.set(Calendar.DAY_OF_MONTH, it.dayOfMonth)
                selectedDate = cal.time
                titleDateView!!.text = dateFormat.format(selectedDate)
                // Requests the new day's parameters; the reply refills the time bar and restarts
                // playback.
                requestPlaybackFromParam()
            }
        }
        datePickerDialog.setButton(
            DialogInterface.BUTTON_NEGATIVE, getString(R.string.startcancel)
        ) { dialog, which ->
            Log.d("Picker", "Cancel!")
            // Dismisses only while the activity is not finishing.
            if (!requireActivity().isFinishing) {
                dialog.dismiss() // 如果 Activity 仍然存在，关闭 Dialog
            }
        }
        datePickerDialog.setOnDismissListener {
            datePickerShowing = false
        }
        datePickerDialog.show()
    }

    /**
     * Restarts only after a stop marked STOPPING. The first playback starts from onPlaybackParam,
     * not from here, and the texture's current surface is used rather than the argument.
     */
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        if (playerStatus == PlayerStatus.STOPPING) {
            startPlayback(textureView?.surfaceTexture)
            Log.d(logTag, "onSurfaceTextureAvailable: startPlayback")
        }
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        // The player is stopped before the texture is released, and playback is marked STOPPING so
        // availability can restart it.
        if (playerStatus == PlayerStatus.SUCCESS) {
            // 先停掉播放再释放 SurfaceTexture
            playerStatus = PlayerStatus.STOPPING
            player.stop()
            stopProgressUpdate()
            Log.d(logTag, "onSurfaceTextureDestroyed: stopPlay")
        }
        // Returning false tells the TextureView not to release the SurfaceTexture itself.
        return false
    }

    /**
     * Re-posts itself when called off the main thread. Only the pause buttons are brought in line
     * with the paused flag.
     */
    fun updateButtonStates() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            mainHandler.post { updateButtonStates() }
            return
        }
        // 操作按钮
        if (paused) {
            pausePortraitButton?.toggleOn()
            pauseLandscapeButton?.toggleOn()
        } else {
            pausePortraitButton?.toggleOff()
            pauseLandscapeButton?.toggleOff()
        }
    }

    /**
     * Portrait uses the 16:9 height, the portrait bar, the time bar below the video, the title bar
     * and no full screen. Landscape fills the parent, shows the landscape bar, overlays the time
     * bar on the video's bottom and goes full screen. An anchor of 0 in addRule removes that rule.
     */
    fun setPortrait(portrait: Boolean) {
        if (this.portrait == portrait) return
        this.portrait = portrait
        if (this.portrait) {
            updateWindowHeight()
            portraitView?.visibility = View.VISIBLE
            landscapeView?.visibility = View.GONE
            // 时间相关
            val layoutParams = timeBar?.layoutParams as RelativeLayout.LayoutParams
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0)
            layoutParams.addRule(RelativeLayout.BELOW, R.id.play_window)
            timeBar?.layoutParams = layoutParams
            showTitleBar()
            mActivity.exitFullScreen()
        } else {
            val params = playWindow?.layoutParams
            params?.height = ViewGroup.LayoutParams.MATCH_PARENT
            playWindow?.layoutParams = params
            // 操作按钮
            portraitView?.visibility = View.GONE
            landscapeView?.visibility = View.VISIBLE
            // 时间相关
            val layoutParams = timeBar?.layoutParams as RelativeLayout.LayoutParams
            layoutParams.addRule(RelativeLayout.BELOW, 0)
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.play_window)
            timeBar?.layoutParams = layoutParams
            hideTitleBar()
            mActivity.enterFullScreen()
        }
    }

    /**
     * Lower clamp bound for time-bar picks; getMaxTime gives the upper one.
     */
    fun getMinTime(): Long {
        return minTime
    }

    fun getMaxTime(): Long {
        return maxTime
    }

    /**
     * Matches the clicked view by identity against the stored buttons, so the portrait and
     * landscape buttons of a pair trigger the same action.
     */
    override fun onClick(view: View) {
        when (view) {
            snapshotPortraitButton, snapshotLandscapeButton -> {
                takeSnapshot()
            }

            recordPortraitButton, recordLandscapeButton -> {
                toggleRecording()
            }

            audioPortraitButton, audioLandscapeButton -> {
                toggleAudio()
            }


            pausePortraitButton, pauseLandscapeButton -> {
                togglePause()
            }

            speedPortraitButton, speedLandscapeButton -> {
                showSpeedDialog()
            }
        }
    }

    /**
     * Flips paused, calls pause or resume on the player and sets both pause buttons to match.
     */
    private fun togglePause() {
        if (playerStatus != PlayerStatus.SUCCESS) {
            ToastUtil.show("没有视频在播放")
        }
        if (!paused) {
            player.pause()
            ToastUtil.show("暂停播放")
            paused = true
            pausePortraitButton!!.toggleOn()
            pauseLandscapeButton!!.toggleOn()
        } else {
            player.resume()
            ToastUtil.show("恢复播放")
            paused = false
            pausePortraitButton!!.toggleOff()
            pauseLandscapeButton!!.toggleOff()
        }
    }

    /**
     * Opens only during playback. Names are the speed value plus "倍速", with "*" on the current
     * speed, e.g. "2.0倍速*".
     */
    private fun showSpeedDialog() {
        if (playerStatus != PlayerStatus.SUCCESS) {
            return
        }
        val speedNames = ArrayList<String>(speeds.size)
        var currentSpeed = PlaybackSpeed.NORMAL
        speeds.forEach {
            speedNames.add(
                it.value.toString() + "倍速" + if (playbackSpeed == it) "*" else ""
            )
            if (playbackSpeed == it) {
                currentSpeed = it
            }
        }
        AlertView
            .Builder()
            .setContext(mActivity)
            .setStyle(AlertView.Style.ActionSheet)
            .j("取消")
            .p("选择回放倍速(${currentSpeed.value})")
            .n(speedNames.toTypedArray())
            .setOnItemClickListener { _, position: Int ->
                if (position != -1) {
                    playbackSpeed = speeds[position]
                    player.setPlaybackSpeed(playbackSpeed)
                    zoomText?.text = MessageFormat.format("倍速{0}x", playbackSpeed.value)
                    zoomText?.visibility = View.VISIBLE
                }
            }
            .build()
            .p(true)
            .q()
    }

    /**
     * Builds a path under the DCIM directory from the device code and channel (default 1) and
     * creates missing parent folders. A screenshot return of 0 counts as success, and the image is
     * saved to the album 2000 ms later.
     */
    private fun takeSnapshot() {
        if (playerStatus != PlayerStatus.SUCCESS) {
            ToastUtil.show("没有视频在播放")
        }

        val param = fragmentParam
        val path = MediaUtils.getCapturePath(
            param?.machineIndexCode, param?.channel ?: 1,
            EZUtils.getSDCardDCIMPath().path
        )
        val parent = File(path).parentFile
        if (parent != null && !parent.exists()) {
            parent.mkdirs()
        }
        if (player.screenshot(path, null) == 0) {
            ToastUtil.show("抓图成功")
            mainHandler.postDelayed({ saveSnapshot(path) }, 2000L)
        }
    }

    /**
     * Passes the path to saveToAlbum as a jpg.
     */
    private fun saveSnapshot(path: String?) {
        this.saveToAlbum(context, path, "jpg")
    }

    /**
     * Starting builds a new record path, creates its folders and flips state only when startRecord
     * returns 0. Stopping calls stopRecord, saves the file as mp4 and clears the path and flag.
     */
    private fun toggleRecording() {
        if (playerStatus != PlayerStatus.SUCCESS) {
            ToastUtil.show("没有视频在播放")
        }
        if (!recording) {
            val param = fragmentParam
            recordFilePath = MediaUtils.getRecordPath(
                param?.machineIndexCode, param?.channel ?: 1,
                EZUtils.getSDCardDCIMPath().path
            )
            val parent = File(recordFilePath).parentFile
            if (parent != null && !parent.exists()) {
                parent.mkdirs()
            }
            if (player.startRecord(recordFilePath) == 0) {
                ToastUtil.show("开始录像")
                recording = true
                recordPortraitButton!!.toggleOn()
                recordLandscapeButton!!.toggleOn()
            }
        } else {
            player.stopRecord()
            ToastUtil.show("关闭录像")
            this.saveToAlbum(context, recordFilePath, "mp4")
            recordFilePath = null
            recording = false
            recordPortraitButton?.toggleOff()
            recordLandscapeButton?.toggleOff()
        }
    }


    /**
     * The flag and both buttons change only when enableAudio returns 0, so they follow the
     * player's actual audio state.
     */
    private fun toggleAudio() {
        if (playerStatus != PlayerStatus.SUCCESS) {
            ToastUtil.show("没有视频在播放")
        }
        if (!audioEnabled) {
            if (player.enableAudio(true) == 0) {
                ToastUtil.show("声音开")
                audioEnabled = true
                audioPortraitButton!!.toggleOn()
                audioLandscapeButton!!.toggleOn()
            }
        } else if (player.enableAudio(false) == 0) {
            ToastUtil.show("声音关")
            audioEnabled = false
            audioPortraitButton!!.toggleOff()
            audioLandscapeButton!!.toggleOff()
        }
    }

    /**
     * Turning zoom on installs a scale listener and shows "1.0X". Turning it off removes the
     * listener, hides the text and closes zoom in the player.
     */
    private fun toggleDigitalZoom() {
        if (playerStatus != PlayerStatus.SUCCESS) {
            ToastUtil.show("没有视频在播放")
        }
        if (zoomFormat == null) {
            zoomFormat = DecimalFormat("0.0")
        }

        if (!digitalZoomOn) {
            playWindow!!.setOnScaleChangeListener(object : PlayWindowContainer.OnScaleChangeListener {
                override fun onDigitalRectChange(oRect: CustomRect, curRect: CustomRect) {
                    val doubleLeft = oRect.left
                    val doubleRight = oRect.right
                    val doubleTop = oRect.top
                    val doubleBottom = oRect.bottom
                    // Both rects are truncated to ints, then openDigitalZoom is called with the
                    // rect before zoom and the rect after it.
                    val tmpRect = Rect(
                        doubleLeft.toInt(), doubleTop.toInt(), doubleRight.toInt(), doubleBottom.toInt(),
                    )
                    val doubleLeftCur = curRect.left
                    val doubleRightCur = curRect.right
                    val doubleTopCur = curRect.top
                    val doubleBottomCur = curRect.bottom
                    // 开启数字放大时，使用 openDigitalZoom 传入放大前的 originalRect 和放大后的 curRect 开启屏幕区域的放大
                    player.openDigitalZoom(
                        tmpRect, Rect(
                            doubleLeftCur.toInt(),
                            doubleTopCur.toInt(),
                            doubleRightCur.toInt(),
                            doubleBottomCur.toInt()
                        )
                    )
                }

                override fun onDigitalScaleChange(scale: Float) {
                    Log.i(logTag, "onDigitalScaleChange scale = $scale")
                    // A scale below 1 turns zoom off through this same toggle. A scale of 1 or
                    // more updates the label, so 2.37 shows "2.4X".
                    if (scale < 1 && digitalZoomOn) {
                        toggleDigitalZoom()
                    }
                    if (scale >= 1) {
                        zoomText!!.text = MessageFormat.format(
                            "{0}X", zoomFormat!!.format(
                                scale.toDouble()
                            )
                        )
                    }
                }
            })
            ToastUtil.show("电子放大开启")
            digitalZoomOn = true
            zoomText!!.visibility = View.VISIBLE
            zoomText!!.text =
                MessageFormat.format("{0}X", zoomFormat!!.format(1.0))
        } else {
            ToastUtil.show("电子放大关闭")
            digitalZoomOn = false
            zoomText!!.visibility = View.GONE
            playWindow!!.setOnScaleChangeListener(null)
            player.closeDigitalZoom()
        }
    }

    /**
     * Forwards the host's orientation change to setPortrait.
     */
    override fun onModeChanged(portrait: Boolean) {
        super.onModeChanged(portrait)
        setPortrait(portrait)
    }

    /**
     * A non-zero fromTime fixes the range to fromTime and toTime and sets selectedDate to the
     * start; otherwise the range is computed from the current day.
     */
    override fun onParamsReceived(param: FragmentParam) {
        super.onParamsReceived(param)
        this.fragmentParam = param.parseAs(PlaybackPviaFragmentParam::class.java) as PlaybackPviaFragmentParam?
        if (this.fragmentParam != null) {
            if (this.fragmentParam!!.fromTime != 0L) {
                playbackStart = fragmentParam!!.fromTime
                playbackEnd = fragmentParam!!.toTime
                selectedDate = Date(playbackStart)
            } else {
                updatePlaybackRange(Date())
            }
        }
    }

    /**
     * Called when a playback parameter response arrives, whatever its content.
     */
    fun hideLoading() {
        bottomLoadingBar?.visibility = View.INVISIBLE
    }

    /**
     * With a url present, stores it, fills the time bar and starts on the texture's current
     * surface. Otherwise it shows that the device has no playback.
     */
    fun onPlaybackParam(param: JsonClientPlaybackParm?) {
        hideLoading()
        if (param?.data != null && param.data?.url != null) {
            rtspUrl = param.data!!.url
            onPlaybackParamLoaded(param)
            startPlayback(textureView?.surfaceTexture)
        } else {
            errorText?.visibility = View.VISIBLE
            errorText?.text = "本设备没有回放"
        }
    }

    companion object {
        /**
         * Takes the text after the first "?" (the whole url if there is none), splits it on "&"
         * and returns the first pair starting with name, with "name=" removed. It returns "" for a
         * null url or no match. Example: "a?beginTime=X&endTime=Y" with "endTime" gives "Y".
         */
        fun getQueryParam(url: String?, name: String): String {
            var result = ""
            if (url != null) {
                val values = url.substring(url.indexOf("?") + 1).split("&".toRegex()).toTypedArray()
                for (value in values) {
                    if (value.startsWith(name)) {
                        result = value.replace(name + "=", "")
                        break
                    }
                }
            }
            return result
        }
    }
}
