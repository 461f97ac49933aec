/*
 * Provides a test screen for the Tuya smart-home SDK, with buttons for login, scanning, device
 * activation, home details, logout and the device list. Login state passes through
 * AppMain.tuyaNeedLogin: checkLoggedIn and the login callbacks post to it, and loginObserver
 * reacts by showing a toast, relabelling the login button and, when login is needed, opening a
 * dialog whose button calls login. login fetches a ticket over HTTP, parses it with Gson and hands
 * the ticket to TuyaSdkHelper.loginWithTicket. A successful login queries the home list, which
 * then registers a home-change listener. queryHomeDetail logs one home's detail and replaces the
 * single status listener kept in statusHome and statusListener, which onDestroy unregisters.
 */
package com.elvinia.mahu.client.tuya

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.elvinia.mahu.client.server.base.UtilsHttp
import com.elvinia.mahu.client.start.AppMain
import com.elvinia.tuya.LoginBean
import com.elvinia.tuya.R
import com.elvinia.tuya.device.FamilyManager
import com.elvinia.tuya.databinding.TuyaBaseBinding
import com.google.gson.Gson
import common.ApiPaths
import com.tuya.smart.activator.config.api.ITuyaDeviceActiveListener
import com.tuya.smart.activator.config.api.TuyaDeviceActivatorManager
import com.tuya.smart.android.user.api.ILoginCallback
import com.tuya.smart.android.user.api.ILogoutCallback
import com.tuya.smart.android.user.bean.User
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.home.sdk.api.ITuyaHome
import com.tuya.smart.home.sdk.api.ITuyaHomeChangeListener
import com.tuya.smart.home.sdk.api.ITuyaHomeStatusListener
import com.tuya.smart.home.sdk.bean.HomeBean
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback
import com.tuya.smart.sdk.bean.DeviceBean
import com.tuya.smart.sdk.bean.GroupBean
import com.tuya.smart.utils.ToastUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.Request

class TuyaTestActivity : AppCompatActivity() {
    lateinit var binding: TuyaBaseBinding
    private val tag = TuyaTestActivity::class.java.simpleName
    /**
     * Bound to the layout in onCreate; in this class it only ever holds its initial empty string.
     */
    private val statusText: MutableLiveData<String> = MutableLiveData("")
    /**
     * Kept together with statusListener so the listener can be unregistered from the same home
     * instance it was registered on.
     */
    private var statusHome: ITuyaHome? = null
    private var statusListener: ITuyaHomeStatusListener? = null
    /**
     * Runs for each value of tuyaNeedLogin while the activity is active. With false the label
     * joins the logged-in text with the SDK user's uid, so a null user shows the text followed by
     * "null", because Kotlin string concatenation prints null as that word.
     */
    private val loginObserver: Observer<Boolean> = Observer { needLogin ->
        run {
            ToastUtil.showToast(this, if (needLogin) "需要登录" else "已登录")
            Log.d(tag, if (needLogin) "需要登录" else "已登录")
            binding.loginButton.text = if (needLogin) {
                // Called inside the branch before its text value, so every true that is delivered
                // opens another dialog.
                showLoginDialog()
                "未登录"
            } else {
                "已登录" + TuyaHomeSdk.getUserInstance().user?.uid
            }
        }
    }

    private fun onLoginClicked(view: View) {
        login()
    }


    private fun onScanClicked(view: View) {
        // A failed check also posts true, so the observer prompts for login instead of starting
        // the scan.
        if (!checkLoggedIn()) return
        TuyaSdkHelper.startScan(this)
    }

    private fun onHomeDetailClicked(view: View) {
        queryHomeDetail()
    }

    private fun onActivateDeviceClicked(view: View) {
        if (!checkLoggedIn()) return
        // Starts activation for the home id from TuyaSdkHelper; each listener callback only logs
        // its arguments.
        TuyaDeviceActivatorManager.startDeviceActiveAction(this, TuyaSdkHelper.currentHomeId(),
            object : ITuyaDeviceActiveListener {
                override fun onExitConfigBiz() {
                    Log.d(tag, "onExitConfigBiz: ")
                }

                override fun onOpenDevicePanel(devId: String?) {
                    Log.d(tag, "onOpenDevicePanel: $devId")
                }

                override fun onDevicesAdd(devIds: MutableList<String>?) {
                    Log.d(tag, "onDevicesAdd: $devIds")
                }

                override fun onRoomDataUpdate() {
                    Log.d(tag, "onRoomDataUpdate: ")
                }

            })
    }

    private fun onLogoutClicked(view: View) {
        TuyaSdkHelper.logout(this, object : ILogoutCallback {
            override fun onError(code: String?, error: String?) {
                ToastUtil.showToast(
                    this@TuyaTestActivity,
                    "code:$code error:$error"
                )
            }

            // Success does not post to tuyaNeedLogin, so the button keeps its logged-in label
            // until the next checkLoggedIn.
            override fun onSuccess() {
                Log.d(tag, "onSuccess: logout")
            }

        })
    }

    private fun onOpenDeviceListClicked(view: View) {
        TuyaSdkHelper.openDeviceList(this, TuyaSdkHelper.currentHomeId(), 3001)
    }

    private fun queryHomeDetail() {
        if (!checkLoggedIn()) return
        // Only logs the returned HomeBean as JSON; nothing on screen changes.
        TuyaHomeSdk.newHomeInstance(TuyaSdkHelper.currentHomeId()).getHomeDetail(object :
            ITuyaHomeResultCallback {
            override fun onSuccess(bean: HomeBean) {
                val json = Gson().toJson(bean)
                Log.d(tag, "onSuccess: getHomeDetail $json")
            }

            override fun onError(errorCode: String, errorMsg: String) {
            }

        })
        // The old listener must be removed before statusHome is reassigned, because after that the
        // reference to the earlier home instance is lost and repeated taps would pile up
        // listeners.
        statusListener?.let { statusHome?.unRegisterHomeStatusListener(it) }
        statusHome = TuyaHomeSdk.newHomeInstance(TuyaSdkHelper.currentHomeId())
        statusHome?.registerHomeStatusListener(object :
            ITuyaHomeStatusListener {
            override fun onDeviceAdded(devId: String) {
                Log.d(tag, "onDeviceAdded: devId $devId")
            }

            override fun onDeviceRemoved(devId: String) {
                Log.d(tag, "onDeviceRemoved: devId $devId")
            }

            override fun onGroupAdded(groupId: Long) {
                Log.d(tag, "onGroupAdded: groupId $groupId")
            }

            override fun onGroupRemoved(groupId: Long) {
                Log.d(tag, "onGroupRemoved: groupId $groupId")
            }

            override fun onMeshAdded(meshId: String) {
                Log.d(tag, "onMeshAdded: meshId $meshId")
            }

        }.also { statusListener = it })
    }

    /**
     * Returns the SDK's answer at once but posts its negation with postValue, so observers see it
     * later on the main thread and not before this returns.
     */
    private fun checkLoggedIn(): Boolean {
        val isLoggedIn = TuyaSdkHelper.isLoggedIn(this)
        AppMain.tuyaNeedLogin.postValue(!isLoggedIn)
        return isLoggedIn
    }

    // Fetches a login ticket for a fixed uid, then logs in to the Tuya SDK with it.
    fun login() {
        val test = "example-uid"
        val url = "${ApiPaths.tuyaTicketUrl}?uid=$test"

        // The coroutine runs on Main so the toast and SDK calls stay on the UI thread; only the
        // blocking execute and body read switch to IO. Any exception, network or JSON, is caught
        // and only logged.
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val response = withContext(Dispatchers.IO) {
                    UtilsHttp.mClient.newCall(
                        Request.Builder().url(url).get().build()
                    ).execute()
                }
                // With a null body the coroutine ends without a toast or login attempt.
                val body = response.body() ?: return@launch
                val string = withContext(Dispatchers.IO) { body.string() }
                Log.d(tag, "login: $string")
                val loginBean = Gson().fromJson(string, LoginBean::class.java)
                // Comparing with true makes a null success field count as failure, and a missing
                // ticket is passed on as an empty string.
                if (loginBean.success == true) {
                    TuyaSdkHelper.loginWithTicket(this@TuyaTestActivity, loginBean.result?.ticket ?: "",
                        object : ILoginCallback {
                            override fun onSuccess(user: User?) {
                                Log.d(tag, "onSuccess: loginWithTicket $user")
                                // Posting false relabels the button through the observer before
                                // the home list is requested.
                                AppMain.tuyaNeedLogin.postValue(false)
                                queryHomeList()
                                Log.d(tag, Gson().toJson(user))
                            }

                            override fun onError(code: String?, error: String?) {
                                Log.e(tag, "onError: $code $error")
                                AppMain.tuyaNeedLogin.postValue(true)
                            }
                        }
                    )
                }
                // Shows the raw response text whether or not the ticket request succeeded.
                ToastUtil.showToast(this@TuyaTestActivity, string)
            } catch (e: Exception) {
                Log.e(tag, "login: ", e)
            }
        }
    }

    fun queryHomeList() {
        // Checks the SDK again because this also runs directly from the login callback.
        if (!checkLoggedIn()) return
        TuyaSdkHelper.queryHomeList(object : ITuyaGetHomeListCallback {
            override fun onSuccess(homeIds: MutableList<HomeBean>?) {
                Log.d(tag, "queryHomeList: ${Gson().toJson(homeIds)}")
                // The current home id is read only for the log; the fetched list is not stored.
                val currentHomeId = FamilyManager.getInstance().currentHomeId
                Log.d(tag, "FamilyManager.getInstance().currentHomeId: $currentHomeId")
                // Runs on every successful query, so each login registers another change listener
                // through TuyaSdkHelper.
                registerHomeChangeListener()
            }

            override fun onError(code: String?, error: String?) {
                Log.d(tag, "queryHomeList: $code $error")
            }

        })

    }

    fun registerHomeChangeListener() {
        // Each callback only logs the home or shared items it receives.
        TuyaSdkHelper.registerHomeChangeListener(object : ITuyaHomeChangeListener {
            override fun onHomeAdded(homeId: Long) {
                Log.d(tag, "onHomeAdded: homeId:$homeId")
            }

            override fun onHomeInfoChanged(homeId: Long) {
                Log.d(tag, "onHomeInfoChanged: homeId:$homeId")
            }

            override fun onHomeInvite(homeId: Long, homeName: String?) {
                Log.d(tag, "onHomeInvite: homeId:$homeId homeName:$homeName")
            }

            override fun onHomeRemoved(homeId: Long) {
                Log.d(tag, "onHomeRemoved: homeId:$homeId")
            }

            override fun onServerConnectSuccess() {
                Log.d(tag, "onServerConnectSuccess: ")
            }

            override fun onSharedDeviceList(sharedDeviceList: MutableList<DeviceBean>?) {
                Log.d(tag, "onSharedDeviceList: sharedDeviceList:$sharedDeviceList")
            }

            override fun onSharedGroupList(sharedDeviceList: MutableList<GroupBean>?) {
                Log.d(tag, "onSharedGroupList: sharedDeviceList:$sharedDeviceList")
            }

        })
    }

    fun showLoginDialog() {
        AlertDialog.Builder(this)
            .setTitle("未登录")
            .setMessage("点击\"登录\"按钮进行登录")
            .setPositiveButton("登录", ::onLoginDialogConfirmed)
            .show()
    }

    private fun onLoginDialogConfirmed(dialog: DialogInterface, which: Int) {
        login()
    }

    fun getTAG(): String {
        return tag;
    }

    fun hideIMM() {
        // When no view has focus there is no window token to pass, so nothing is hidden.
        if (currentFocus != null) {
            (getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                currentFocus!!.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_tuya_base)
        binding.lifecycleOwner = this
        binding.statusText = statusText
        // Tying the observer to this lifecycle limits delivery to when the activity is active.
        // checkLoggedIn then posts a fresh value, so the observer may run twice on startup: once
        // with any stored value and once with the new one.
        AppMain.tuyaNeedLogin.observe(this, loginObserver)
        checkLoggedIn()
        binding.loginButton.setOnClickListener(::onLoginClicked)
        binding.scanButton.setOnClickListener(::onScanClicked)
        binding.homeDetailButton.setOnClickListener(::onHomeDetailClicked)
        binding.activateDeviceButton.setOnClickListener(::onActivateDeviceClicked)
        binding.logoutButton.setOnClickListener(::onLogoutClicked)
        binding.deviceListButton.setOnClickListener(::onOpenDeviceListClicked)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppMain.tuyaNeedLogin.removeObserver(loginObserver)
        // Detaches the status listener that queryHomeDetail left registered, if one exists.
        statusListener?.let { statusHome?.unRegisterHomeStatusListener(it) }
    }

    override fun onStart() {
        super.onStart()
        // Dismisses any soft keyboard left open by a previous screen each time the activity
        // becomes visible.
        hideIMM()
    }
}
