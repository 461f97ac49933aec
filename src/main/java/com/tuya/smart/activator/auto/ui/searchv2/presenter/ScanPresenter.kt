/*
 * Turns scan results from Bluetooth, local-gateway and lightning discovery into
 * DeviceScanConfigBean entries and registers them with the host presenter. Scans are started and
 * stopped through the host's SearchConfigModel. Results come back as Messages to handleMessage,
 * which uses msg.what to pick one of three converters, each ending in mHost.addDevToMap. Bluetooth
 * mesh results are grouped: the first device of a mesh product creates a group bean and records it
 * in mProductNameMap, and later devices are appended to that bean's data, with only its displayed
 * name refreshed. The device map belongs to the host; this class reads it but adds to it only
 * through the host.
 */
package com.tuya.smart.activator.auto.ui.searchv2.presenter

import android.annotation.SuppressLint
import android.content.Context
import android.os.Message
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.tuya.smart.activator.auto.ui.R
import com.tuya.smart.activator.auto.ui.searchv2.Contract
import com.tuya.smart.activator.auto.ui.searchv2.SearchConfigModel
import com.tuya.smart.activator.bluescan.api.bean.TyDiscoverDeviceData
import com.tuya.smart.activator.core.api.TyDeviceActivator
import com.tuya.smart.activator.core.api.bean.SearchDeviceInfoBean
import com.tuya.smart.activator.ui.kit.bean.DeviceScanConfigBean
import com.tuya.smart.activator.ui.kit.constant.ActivatorContext
import com.tuya.smart.activator.ui.kit.extension.res2String
import com.tuya.smart.activator.ui.kit.utils.NetUtil
import com.tuya.smart.android.ble.api.BleConfigType
import com.tuya.smart.android.blemesh.bean.SearchDeviceBean
import com.tuya.smart.android.mvp.bean.Result
import com.tuya.smart.utils.StringUtils
import java.util.Locale

class ScanPresenter(mContext: Context, mView: Contract.View, mHost: Contract.HostPresenter)
  : Contract.SubPresenter(mContext, mView, mHost), Contract.ScanPresenter {

  private val mModel: SearchConfigModel = mHost.mModel
  /**
   * This is the host's own map. The lookups below search its values, and the beans they return are
   * the stored objects, so changing them changes the host's entries.
   */
  private val mDevMap = mHost.mDevMap

  /**
   * Finds a bean with configStatus 4097 and deviceType 5, the type assigned below to new mesh
   * groups whose configType equals CONFIG_TYPE_TOGETHER. Returns null when the map is empty or
   * nothing matches.
   */
  private fun getMeshSubScanBeginConfigBean(): DeviceScanConfigBean? {
    return if (mDevMap.isNotEmpty()) mDevMap.values.find(fun(bean: DeviceScanConfigBean): Boolean {
      return bean.configStatus == 4097 && bean.deviceType == 5
    }) else null
  }

  /**
   * Same search for deviceType 7, the type given to mesh groups whose configType contains
   * CONFIG_TYPE_TOGETHER without equalling it.
   */
  private fun getSigMeshSubScanBeginConfigBean(): DeviceScanConfigBean? {
    return if (mDevMap.isNotEmpty()) mDevMap.values.find(fun(bean: DeviceScanConfigBean): Boolean {
      return bean.configStatus == 4097 && bean.deviceType == 7
    }) else null
  }

  /**
   * Keyed by the deviceConfigId of each mesh group bean created in
   * onScanBluetoothDeviceInfoSuccess and holding its display name. A present key means the group
   * is already listed.
   */
  private val mProductNameMap = HashMap<String, String>()

  /**
   * True when any non-empty JSON string in bean.data parses to a SearchDeviceBean whose macAdress
   * equals the scanned device's id. A parse error makes the whole check false, so the device is
   * then treated as new.
   */
  private fun isAlreadyAdd(bean: DeviceScanConfigBean, deviceBean: TyDiscoverDeviceData): Boolean {
    return try {
      bean.data.any {
        if (!TextUtils.isEmpty(it)) {
          val searchBean = JSON.parseObject(it, SearchDeviceBean::class.java)
          return@any TextUtils.equals(searchBean.macAdress, deviceBean.getId())
        }
        false
      }
    } catch (e: Exception) {
      false
    }
  }

  @SuppressLint("DefaultLocale")
  private fun onScanBluetoothDeviceInfoSuccess(scanDeviceBean: TyDiscoverDeviceData) {
    var bean = DeviceScanConfigBean()
    bean.isSupportPlugPlay = scanDeviceBean.supportPlugPlay()
    bean.uuid = scanDeviceBean.uuid
    bean.address = scanDeviceBean.address
    bean.productId = scanDeviceBean.productId
    bean.flag = scanDeviceBean.flag
    bean.realDeviceType = scanDeviceBean.deviceType
    bean.deviceConfigId = scanDeviceBean.id
    bean.deviceConfigIcon = scanDeviceBean.deviceIcon
    bean.deviceConfigName = scanDeviceBean.deviceName
    // An empty name, or the text null in any letter case, is replaced by the localized new-device
    // string.
    if (!TextUtils.isEmpty(bean.deviceConfigName)) {
      val name: String = bean.deviceConfigName.uppercase(Locale.getDefault())
      if (TextUtils.equals("NULL", name)) {
        bean.deviceConfigName = res2String(R.string.config_new_device, mContext)
      }
    } else {
      bean.deviceConfigName = res2String(R.string.config_new_device, mContext)
    }

    // Single-BLE results map configType to deviceType 2, 6 or 16. Any other configType leaves
    // deviceType unset, but the bean is still added.
    if (scanDeviceBean.providerName == BleConfigType.PROVIDER_SINGLE_BLE.type) {
      when {
        TextUtils.equals(scanDeviceBean.configType, BleConfigType.CONFIG_TYPE_SINGLE.type) -> {
          bean.deviceType = 2
        }
        TextUtils.equals(scanDeviceBean.configType, BleConfigType.CONFIG_TYPE_WIFI.type) -> {
          bean.deviceType = 6
        }
        TextUtils.equals(scanDeviceBean.configType, BleConfigType.CONFIG_TYPE_CAT1.type) -> {
          bean.deviceType = 16
        }
      }
    } else if (scanDeviceBean.providerName == BleConfigType.PROVIDER_MESH.type) {
      // For a single mesh device, data holds the scanned raw string, or stays empty when that
      // string is null.
      if (scanDeviceBean.configType == BleConfigType.CONFIG_TYPE_SINGLE.type) {
        val list = ArrayList<String>()
        scanDeviceBean.data?.apply { list.add(this) }
        bean.deviceType = 4
        bean.data = list
      } else {
        // These returns leave the whole method, so nothing is added when configType is null, when
        // it lacks CONFIG_TYPE_TOGETHER, or when productId is empty.
        scanDeviceBean.configType?.apply {
          if (!contains(BleConfigType.CONFIG_TYPE_TOGETHER.type)
              || TextUtils.isEmpty(scanDeviceBean.productId)) return
        } ?: return

        var map: DeviceScanConfigBean? = null
        // An exact CONFIG_TYPE_TOGETHER selects the type-5 group; any other configType containing
        // it selects the type-7 group.
        map = if (scanDeviceBean.configType == BleConfigType.CONFIG_TYPE_TOGETHER.type) {
          getMeshSubScanBeginConfigBean()
        } else {
          getSigMeshSubScanBeginConfigBean()
        }

        // When a group is found, its id keys the name lookup; otherwise the scanned device's id
        // does.
        val configId: String? = if (map != null) map.deviceConfigId else scanDeviceBean.id
        val productName = mProductNameMap[configId]
        // 已经存在的mesh
        if (null != productName) {
          // The existing group bean is changed in place and not added again. Its tip shows the
          // name and the new count, so a second device makes data.size 2.
          bean = map ?: bean
          if (isAlreadyAdd(bean, scanDeviceBean)) return
          bean.data.add(scanDeviceBean.data)

          val deviceTip = StringUtils.format(mContext,
              R.string.bleconfig_scan_know_mesh_tip_android, bean.deviceConfigName, bean.data.size)
          mView.updateDeviceName(bean.deviceConfigId, deviceTip)
          return
        }
        // 新的mesh
        val list = ArrayList<String>()
        scanDeviceBean.data?.apply { list.add(this) }

        // The first device of a group becomes the group bean, keyed by its own id. It is recorded
        // in mProductNameMap so that later devices join it.
        bean.data = list
        bean.deviceType = if (scanDeviceBean.configType == BleConfigType.CONFIG_TYPE_TOGETHER.type) {
          5
        } else {
          7
        }
        mProductNameMap[bean.deviceConfigId] = bean.deviceConfigName
      }
    } else {
      return
    }
    mHost.addDevToMap(bean.deviceConfigId, bean)
  }

  /**
   * Only results carrying a lightning bean are added, keyed by its uuid with deviceType 9.
   */
  private fun onScanLightningDeviceInfoSuccess(searchBean: SearchDeviceInfoBean) {
    searchBean.lightningSearchBean?.apply {
      val bean = DeviceScanConfigBean()
      bean.deviceConfigId = searchBean.lightningSearchBean.uuid
      bean.deviceConfigIcon = searchBean.icon
      bean.lightningBean = searchBean.lightningSearchBean
      bean.deviceConfigName = searchBean.name
      bean.deviceType = 9
      mHost.addDevToMap(bean.deviceConfigId, bean)
    }
  }

  /**
   * Only results carrying a gateway bean are added, keyed by gwId with deviceType 3.
   */
  private fun onScanLocalDeviceInfoSuccess(searchBean: SearchDeviceInfoBean) {
    searchBean.hgwBean?.apply {
      val bean = DeviceScanConfigBean()
      bean.deviceConfigName = searchBean.name
      bean.deviceConfigIcon = searchBean.icon
      bean.deviceConfigId = searchBean.hgwBean.gwId
      bean.deviceType = 3
      bean.hgwBean = searchBean.hgwBean
      mHost.addDevToMap(bean.deviceConfigId, bean)
    }
  }

  /**
   * msg.obj must be a Result. The what codes 96, 80 and 112 select the Bluetooth, local and
   * lightning converters, and a payload of another type is ignored. Returns true for every
   * message, whether its code is known or not.
   */
  override fun handleMessage(msg: Message): Boolean {
    val result = msg.obj as Result<*>
    when (msg.what) {
      96 -> {
        (result.obj as? TyDiscoverDeviceData)?.apply { onScanBluetoothDeviceInfoSuccess(this) }
      }
      80 -> {
        (result.obj as? SearchDeviceInfoBean)?.apply { onScanLocalDeviceInfoSuccess(this) }
      }
      112 -> {
        (result.obj as? SearchDeviceInfoBean)?.apply { onScanLightningDeviceInfoSuccess(this) }
      }
    }
    return true
  }

  /**
   * Router devices take precedence: when the home has any, only they are scanned. The lightning
   * device list is used only if there are no routers, and nothing starts when both lists are
   * empty.
   */
  override fun startScanLightningDevice() {
    val router = ActivatorContext.let {
      TyDeviceActivator.getLightningRouterDeviceList(it.getHomeId())
    }
    if (router.isNotEmpty()) {
      mModel.startLightningScan(router)
      return
    }
    val lightning = ActivatorContext.let {
      TyDeviceActivator.getLightningDeviceList(it.getHomeId())
    }
    if (lightning.isNotEmpty()) {
      mModel.startLightningScan(lightning)
    }
  }

  override fun startScanBlueTooth() {
    // Starts only when the app supports Bluetooth and the host reports it available;
    // stopScanBlueTooth uses the same check.
    if (ActivatorContext.isSupportBluetooth() && mHost.isBluetoothAvailable) {
      mModel.startScanBlueTooth()
    }
  }

  override fun startScanGWDevice() {
    // Local gateway scanning needs Wi-Fi to be both enabled and connected.
    if (!NetUtil.isWifiConnected(mContext) || NetUtil.isWifiDisabled(mContext)) {
      return
    }
    mModel.startScanLocalDevice()
  }

  override fun stopScanBlueTooth() {
    if (ActivatorContext.isSupportBluetooth() && mHost.isBluetoothAvailable) {
      mModel.stopScanBlueTooth()
    }
  }

  /**
   * Passes straight to the model's stopAllScan without the Bluetooth availability check that
   * stopScanBlueTooth applies.
   */
  override fun stopAllScan() = mModel.stopAllScan()
}
