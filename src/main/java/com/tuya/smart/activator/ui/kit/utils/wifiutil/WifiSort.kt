/*
 * Reorders a caller's SSID-keyed map of scan results in place. sort keeps the map in a field of
 * this singleton and runs one bucketing scheme per sort type. Every scheme ends in fillScanResult,
 * which clears the map and refills it bucket by bucket. The result only reads as sorted if the map
 * keeps insertion order, as a LinkedHashMap does. Schemes that bucket by RSSI level drop entries
 * whose level is outside 0-3.
 */
package com.tuya.smart.activator.ui.kit.utils.wifiutil

import com.tuya.smart.activator.ui.kit.utils.BindDeviceUtils
import com.tuya.smart.sdk.TuyaSdk

object WifiSort {

    /**
     * The caller's own map, rewritten in place; it is assigned only inside sort.
     */
    private lateinit var mScanResults: MutableMap<String, WifiScanResult>
    /**
     * Reinserts under the entry's ssid rather than its previous key, so entries sharing an ssid
     * collapse to the last one inserted.
     */
    private val mInsertScanResult: (WifiScanResult) -> Unit = {
        mScanResults[it.ssid] = it
    }

    private fun fillScanResult(allList: List<MutableList<WifiScanResult>>) {
        // Clearing before refilling makes insertion order follow bucket order; no entry is lost
        // because the buckets already hold them.
        mScanResults.clear()
        allList.forEach {
            it.forEach {
                mInsertScanResult(it)
            }
        }
    }

    /**
     * 路由器频段排序：
     * 排序依次为 2.4G，2.4G+5G，5G.
     */
    private fun sortWithFrequency() {
        // Bucket 0 takes 2.4G-only entries, 1 takes dual-band entries and 2 takes everything else,
        // including entries with no band flag set.
        val allList = mutableListOf<MutableList<WifiScanResult>>()
        for (i in 0 until 3) {
            allList.add(mutableListOf())
        }

        mScanResults.values.forEach {
            if (it.is24G && !it.is245G) {
                allList[0].add(it)
            } else if (it.is245G) {
                allList[1].add(it)
            } else {
                allList[2].add(it)
            }
        }
        fillScanResult(allList)
    }


    /**
     * 先按频段（2.4G，2.4G+5G，5G）分组，组内按信号强度等级从高到低排序。
     */
    private fun sortWithRSSIAndFrequency() {

        val allList = mutableListOf<MutableList<WifiScanResult>>()
        // Twelve buckets are three bands times four levels; for example a dual-band entry at level
        // 2 lands in index 5, after every 2.4G entry and the dual-band level-3 ones.
        for (i in 0 until 12) {
            allList.add(mutableListOf())
        }
        mScanResults.values.forEach {
            when {
                // An entry flagged both is24G and is245G lands in the 2.4G+5G groups.
                // Indexes 0-3 hold 2.4G levels 3 down to 0, 4-7 hold 2.4G+5G and 8-11 hold 5G.
                it.is24G && !it.is245G -> when (it.rssiLevel) {
                    0 -> allList[3]
                    1 -> allList[2]
                    2 -> allList[1]
                    3 -> allList[0]
                    else -> return@forEach
                }
                it.is245G -> when (it.rssiLevel) {
                    0 -> allList[7]
                    1 -> allList[6]
                    2 -> allList[5]
                    3 -> allList[4]
                    else -> return@forEach
                }
                // Unlike sortWithFrequency, an entry with none of the three flags is dropped here
                // rather than put last.
                it.is5G -> when (it.rssiLevel) {
                    0 -> allList[11]
                    1 -> allList[10]
                    2 -> allList[9]
                    3 -> allList[8]
                    else -> return@forEach
                }
                else -> return@forEach
            }.add(it)
        }

        fillScanResult(allList)
    }

    /**
     * 适合配网的路由器排在前面，其余排在后面，
     * 两组内部都按信号强度等级从高到低排序。
     */
    private fun sortWithRSSIAndSSID() {

        // The suitable buckets are joined ahead of the unsuitable ones, so a suitable entry at
        // level 0 still comes before an unsuitable one at level 3.
        val allListSuitable = mutableListOf<MutableList<WifiScanResult>>()
        val allListBad = mutableListOf<MutableList<WifiScanResult>>()

        for (i in 0 until 4) {
            allListSuitable.add(mutableListOf())
            allListBad.add(mutableListOf())
        }
        mScanResults.values.forEach {
            // Suitability is checked per ssid with the SDK application context; in either group a
            // level outside 0-3 drops the entry.
            val list =
                if (BindDeviceUtils.isSuitableAP(TuyaSdk.getApplication(), it.ssid)) {
                    when (it.rssiLevel) {
                        0 -> allListSuitable[3]
                        1 -> allListSuitable[2]
                        2 -> allListSuitable[1]
                        3 -> allListSuitable[0]
                        else -> return@forEach
                    }
                } else {
                    when (it.rssiLevel) {
                        0 -> allListBad[3]
                        1 -> allListBad[2]
                        2 -> allListBad[1]
                        3 -> allListBad[0]
                        else -> return@forEach
                    }
                }
            list.add(it)
        }
        val allList = allListSuitable.toMutableList()
        allList.addAll(allListBad)
        fillScanResult(allList)
    }

    /**
     * 路由器按信号强度等级从高到低排序，只处理 0-3 级。
     */
    private fun sortWithRSSILevel() {
        val allList = mutableListOf<MutableList<WifiScanResult>>()
        for (i in 0 until 4) {
            allList.add(mutableListOf())
        }
        mScanResults.values.forEach {
            // Level 3 goes to index 0 and level 0 to index 3, so stronger levels are reinserted
            // first.
            when (it.rssiLevel) {
                0 -> allList[3]
                1 -> allList[2]
                2 -> allList[1]
                3 -> allList[0]
                else -> return@forEach
            }.add(it)
        }
        fillScanResult(allList)
    }

    fun sort(type: WifiSortType, scanResults: HashMap<String, WifiScanResult>) {
        mScanResults = scanResults
        // Any type not handled here leaves the map exactly as given.
        when (type) {
            WifiSortType.FREQUENCY -> sortWithFrequency()
            WifiSortType.RSSI -> sortWithRSSILevel()
            WifiSortType.FREQUENCY_RSSI -> sortWithRSSIAndFrequency()
            WifiSortType.RSSI_SSID -> sortWithRSSIAndSSID()
            else -> { }
        }
    }
}
