/*
 * Keeps the dynamic router's data, a JSONObject, in memory together with its top-level key list.
 * At startup it restores this from a KV store and falls back to a bundled asset file when the
 * stored copy is missing, empty or unreadable. syncLocalSaveOrangeData should run before
 * syncLocalSaveSNData, because it restores needSaveToSp and isFirstLoad, which gate and qualify
 * the data load. needUseLocalData is the shared switch: it stays true until setDynamicRouterData
 * first installs data, and after that every local loader stops. getData may block on a KV load
 * when the keys are known but the data has not arrived yet.
 */
package com.taobao.trip.dynamicrouter.utils

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.serializer.SerializerFeature
import com.taobao.trip.dynamicrouter.spm.SpmUtil
import com.taobao.trip.dynamicrouter.task.DataUtils
import com.taobao.trip.dynamicrouter.task.DynamicRouterTask
import com.taobao.trip.flutter.utils.FlutterUtil
import mivevan.android.context.StaticContext
import mivevan.android.executor.GlobalExecutorService
import mivevan.android.fliggykv.ZenvelixKV
import mivevan.android.uniapi.UniApi
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

object PreferencesUtil {
    /**
     * Gives Java callers the object itself, both as a static field and through getInstance().
     */
    @JvmField
    val instance: PreferencesUtil = this

    @JvmStatic
    fun getInstance(): PreferencesUtil = this

    /**
     * Time of the last DynamicRouterTask.requestData call, which setOrangeOn uses to allow at most
     * one request every 10 seconds. Starting at 0 lets the first call through.
     */
    private var lastRequestTime: Long = 0L
    /**
     * Read from the KV store in syncLocalSaveOrangeData. In this file it only decides whether a
     * missing stored key list raises an alarm.
     */
    private var isFirstLoad = false
    private var assetEnabled: Boolean = true
    private var flutterAdapter: Boolean = true
    /**
     * setDynamicRouterData replaces this whole object and nothing here modifies it in place. The
     * atomic reference makes data installed on the executor thread visible to readers on other
     * threads.
     */
    private var data = AtomicReference(JSONObject())
    /**
     * Can be filled before data, from the stored key list in syncLocalSaveSNData. getData reads
     * keys without data as a KV load that is still pending.
     */
    private var allKeyList = AtomicReference<List<String>>(emptyList())
    /**
     * True until the first setDynamicRouterData call. Each local loader checks it before reading
     * and again under the lock before installing, so data set during a slow read is not
     * overwritten by the local copy.
     */
    private var needUseLocalData = AtomicBoolean(true)

    /**
     * When false, setDynamicRouterData writes empty stored entries and syncLocalSaveSNData skips
     * loading.
     */
    private var needSaveToSp = true
    /**
     * When false, getData returns a fresh empty object instead of the held data.
     */
    private var orangeOn = true

    private var kvStore = ZenvelixKV.fromIdAndComponent("com.zenvelix.dynamicRouter", "/DynamicRouter")

    /**
     * Parses the asset through DataUtils.parseData and installs it with needSaveToKv true, so the
     * asset data is written back to the KV store for the next start when needSaveToSp allows. An
     * empty result or any exception raises a CODE_ASSET_ERROR alarm and leaves the current data
     * untouched.
     */
    private fun loadAssetData() {
        UniApi.getLogger().d("PreferencesUtil", "loadAssetData execute")
        val start = System.currentTimeMillis()
        if (needUseLocalData.get()) {
            try {
                val context = StaticContext.context()
                val dataStr = context.assets.open("sqls/sn.json").bufferedReader().use {
                    it.readText()
                }
                val dataObj = JSON.parseObject(dataStr)
                val map = DataUtils.parseData(dataObj)
                if (map.isEmpty()) {
                    UniApi.getLogger().d("PreferencesUtil", "loadAssetData parseData is empty")
                    SpmUtil.reportAlarm("CODE_ASSET_ERROR", "loadAssetData parseData is empty", "")
                } else {
                    // Checked again under the lock, because another thread may have installed data
                    // while the asset was being read and parsed. setDynamicRouterData is
                    // synchronized on this same object, so the check and the install happen as one
                    // step.
                    synchronized(this) {
                        if (needUseLocalData.get()) {
                            UniApi.getLogger().d("PreferencesUtil", "loadAssetData set data")
                            setDynamicRouterData(map, true, "loadAssetData")
                        }
                    }
                }
                UniApi.getLogger().d("PreferencesUtil", "loadAssetData parseData size =${map.size}")
            } catch (e: Exception) {
                UniApi.getLogger().e("PreferencesUtil", "==loadAssetData error==", e)
                SpmUtil.reportAlarm("CODE_ASSET_ERROR", "loadAssetData error", e.message)
            }
        }

        UniApi.getLogger().d("PreferencesUtil", "loadAssetData cost time = ${System.currentTimeMillis() - start}")
    }

    /**
     * Falls back to loadAssetData on every failure: an empty stored string, an empty parsed
     * object, a parse error or a read error. KV data that loads is installed with needSaveToKv
     * false, since it came from the store and need not be written back.
     */
    private fun loadKVData() {
        UniApi.getLogger().d("PreferencesUtil", "loadKVData execute")
        if(!needUseLocalData.get()){
            UniApi.getLogger().d("PreferencesUtil", "loadKVData needUseLocalData is ${needUseLocalData.get()}")
            return
        }
        val start = System.currentTimeMillis()
        try{
            val dataStr = kvStore.getString("ZenvelixDynamicRouterCacheAllData", "")
            UniApi.getLogger().d("PreferencesUtil", "loadKVData dataStr len=${dataStr?.length ?: 0}")
            if (dataStr.isNullOrEmpty()) {
                UniApi.getLogger().e("PreferencesUtil", "loadKVData dataStr is null or empty")
                SpmUtil.reportAlarm(
                    "CODE_KV_ERROR",
                    "loadKVData dataStr is null or empty",
                    "containsKey=${kvStore.containsKey("ZenvelixDynamicRouterCacheAllSourceKey")}" +
                            ",containsValue=${kvStore.containsKey("ZenvelixDynamicRouterCacheAllData")}"
                )
                loadAssetData()
            } else {
                // This inner try catches JSON parse failures, while the outer one covers errors
                // from reading the store itself.
                try {
                    val dataObj = JSON.parseObject(dataStr)
                    if (dataObj.isEmpty()) {
                        UniApi.getLogger().e("PreferencesUtil", "loadKVData dataObj is empty")
                        SpmUtil.reportAlarm("CODE_KV_ERROR", "loadKVData dataObj is empty", "")
                        loadAssetData()
                    } else {
                        // If both getData and the executor run loadKVData, only the first to take
                        // the lock installs data, because installing sets needUseLocalData to
                        // false and the second check then fails.
                        synchronized(this) {
                            if (needUseLocalData.get()) {
                                setDynamicRouterData(dataObj, false, "loadKVData")
                                UniApi.getLogger().d("PreferencesUtil", "loadKVData use data load form kv")
                            }
                        }
                    }
                } catch (e: Exception) {
                    UniApi.getLogger().e("PreferencesUtil", "==loadKVData error==", e)
                    SpmUtil.reportAlarm("CODE_KV_ERROR", "loadKVData parseObject error", e.message)
                    loadAssetData()
                }
            }
        } catch (e: Exception) {
            UniApi.getLogger().e("PreferencesUtil", "==loadKVData error==", e)
            SpmUtil.reportAlarm("CODE_KV_ERROR", "loadKVData get data error", e.message)
            loadAssetData()
        }

        UniApi.getLogger().d("PreferencesUtil", "loadKVData cost time = ${System.currentTimeMillis() - start}")
    }


    fun getAllKeyList(): List<String> {
        return allKeyList.get()
    }

    /**
     * Example: syncLocalSaveSNData has stored 40 keys and queued the async load. A call made
     * before that load finishes sees empty data with 40 keys and runs loadKVData synchronously on
     * the calling thread. Once data is installed, this method loads nothing.
     */
    fun getData(): JSONObject {
        if(!orangeOn){
            return JSONObject()
        }
        if (needUseLocalData.get()) {
            if (data.get().isEmpty() && allKeyList.get().isNotEmpty()) {
                ensureLoadDataEnd()
            }
        }
        return data.get()
    }

    fun getFlutterAdapter(): Boolean {
        return flutterAdapter
    }

    fun getAssetEnabled(): Boolean {
        return assetEnabled
    }

    fun getOrangeOn(): Boolean {
        return orangeOn
    }

    /**
     * Missing keys default to "1", and only the exact string "1" counts as on, so "true" and "0"
     * both switch a flag off. The raw strings are saved for syncLocalSaveOrangeData to restore on
     * the next start. Turning the flag on may start a data request through setOrangeOn.
     */
    fun saveOrangeData(map: Map<String, String>) {
        val isOrangeOn = map["isEnable"] ?: "1"
        val needSaveToSp = map["isSaveToSp"] ?: "1"
        val isFlutterAdapter = map["isFlutterAdapter"] ?: "1"

        setOrangeOn("1"==isOrangeOn)
        this.needSaveToSp = "1"==needSaveToSp
        this.flutterAdapter = "1"==isFlutterAdapter

        kvStore.putString("dynamic_router_orange_on_data", isOrangeOn)
        kvStore.putString("dynamic_router_orange_need_save_data", needSaveToSp)
        kvStore.putString("dynamic_router_orange_is_flutter_adapter", isFlutterAdapter)

        UniApi.getLogger().d("PreferencesUtil", "saveOrangeData isOrangeOn $orangeOn, needSaveToSp ${this.needSaveToSp} , isFlutterAdapter $flutterAdapter")
    }

    /**
     * Locks the object itself, the same monitor the loaders' synchronized(this) blocks use. The
     * gate is cleared and the new data and key list are published before anything is saved, so
     * memory is updated even if saving fails. With needSaveToKv false the method returns inside
     * the try, so there is no storage and no Flutter broadcast. With it true, the broadcast
     * follows both the save branch and the blanking branch.
     */
    @Synchronized
    fun setDynamicRouterData(data: JSONObject, needSaveToKv: Boolean,from:String) {
        UniApi.getLogger().d("PreferencesUtil", "setDynamicRouterData needSaveToKv $needSaveToKv from:$from")
        this.needUseLocalData.set(false)
        this.data.set(data)
        val keysList = this.data.get().keys.toList()
        this.allKeyList.set(keysList)
        UniApi.getLogger().d("PreferencesUtil", "setDynamicRouterData allKeyList size=${keysList.size}")
        val startTime = System.currentTimeMillis()
        try {
            val keyStr = JSON.toJSONString(keysList, SerializerFeature.DisableCircularReferenceDetect)
            UniApi.getLogger().d("PreferencesUtil", "setDynamicRouterData allKeyList=$keyStr")
            if (!needSaveToKv) {
                return
            }
            if (needSaveToSp) {
                kvStore.putString("ZenvelixDynamicRouterCacheAllSourceKey", keyStr)
                val dataStr = JSON.toJSONString(data, SerializerFeature.DisableCircularReferenceDetect)
                kvStore.putString("ZenvelixDynamicRouterCacheAllData", dataStr)
                UniApi.getLogger().d("PreferencesUtil", "setDynamicRouterData 存kv keyStr= ${keyStr.length}, dataStr= ${dataStr.length}")
                UniApi.getLogger().d("PreferencesUtil", "setDynamicRouterData 一次存 Time = ${System.currentTimeMillis() - startTime}")
            } else {
                // Stored entries are blanked rather than left in place, so no older copy remains
                // in the store.
                kvStore.putString("ZenvelixDynamicRouterCacheAllSourceKey", "")
                kvStore.putString("ZenvelixDynamicRouterCacheAllData", "")
            }
            FlutterUtil.broadcastEvent("dynamic_router_data_change", true, null)
        } catch (e: Exception) {
            UniApi.getLogger().e("PreferencesUtil", "==setDynamicRouterData error==", e)
            SpmUtil.reportAlarm("CODE_ASSET_ERROR", "setDynamicRouterData error", e.message)
        }
        UniApi.getLogger().d("PreferencesUtil", "setDynamicRouterData end")
    }

    private fun ensureLoadDataEnd() {
        UniApi.getLogger().w("PreferencesUtil", "ensureLoadDataEnd")
        val time = System.currentTimeMillis()
        loadKVData()
        UniApi.getLogger().w("PreferencesUtil", "ensureLoadDataEnd Time = ${System.currentTimeMillis() - time}")
    }

    fun setAssetEnabled(boolean: Boolean) {
        assetEnabled = boolean
    }

    /**
     * Requests data only when switching on and more than 10 seconds after the last request. With
     * lastRequestTime at 100000, a true call at 105000 only sets the flag, while one at 111000
     * requests and moves lastRequestTime to 111000. orangeOn is assigned after the request starts.
     */
    fun setOrangeOn(boolean: Boolean){
         if(boolean && lastRequestTime + 10 * 1000 < System.currentTimeMillis()){
            val current = System.currentTimeMillis()
            UniApi.getLogger().d("PreferencesUtil", "requestData timeDiff ${current-lastRequestTime}")
            lastRequestTime = current
             DynamicRouterTask.requestData()
        }
        orangeOn =boolean
    }

    public fun syncLocalSaveOrangeData() {
        // The first-load flag defaults to true on a fresh store and is written false straight
        // away, so later runs read false.
        isFirstLoad = kvStore.getBoolean("ZenvelixDynamicRouterIsFirstLoad", true)
        UniApi.getLogger().d("PreferencesUtil", "syncLocalSaveOrangeData isFirstLoad $isFirstLoad")
        if (isFirstLoad) {
            kvStore.putBoolean("ZenvelixDynamicRouterIsFirstLoad", false)
        }
        // Each switch defaults to "1" when nothing was saved, which matches the defaults in
        // saveOrangeData.
        val isOrangeOn = kvStore.getString("dynamic_router_orange_on_data", "1")
        val saveToSp = kvStore.getString("dynamic_router_orange_need_save_data", "1")
        val isFlutterAdapter = kvStore.getString("dynamic_router_orange_is_flutter_adapter", "1")

        setOrangeOn("1"==isOrangeOn)
        needSaveToSp = "1"==saveToSp
        flutterAdapter = "1"==isFlutterAdapter
        UniApi.getLogger().d("PreferencesUtil", "syncLocalSaveOrangeData isOrangeOn $orangeOn, needSaveToSp $needSaveToSp , isFlutterAdapter $flutterAdapter")
    }

    public fun syncLocalSaveSNData() {
        // Skips when saving is off or data is already installed in memory.
        if(!needSaveToSp || !needUseLocalData.get()) {
            return
        }
        var startTime = System.currentTimeMillis()

        var keysList = emptyList<String>()
        val allKeysStr = kvStore.getString("ZenvelixDynamicRouterCacheAllSourceKey", "")
        UniApi.getLogger().d("PreferencesUtil", "syncLocalSaveSNData allKeysStr=$allKeysStr")
            // An empty key list is expected on the first run, so the alarm is raised only on later
            // runs.
            if (allKeysStr.isNullOrEmpty()) {
                if (!isFirstLoad) {
                    UniApi.getLogger().e("PreferencesUtil", "loadKVData allKeysStr is empty isFirstLoad=$isFirstLoad")
                    SpmUtil.reportAlarm(
                        "CODE_KV_ERROR",
                        "loadKVData allKeysStr is empty",
                        "isFirstLoad=$isFirstLoad,containsKey=${kvStore.containsKey("ZenvelixDynamicRouterCacheAllSourceKey")}"
                    )
                }
            } else {
                try {
                    keysList = JSON.parseArray(allKeysStr, String::class.java) ?: emptyList()
                } catch (e: Exception) {
                    UniApi.getLogger().e("PreferencesUtil", "==syncLocal fliggykv Data error==", e)
                    SpmUtil.reportAlarm(
                        "CODE_KV_ERROR",
                        "loadKVData allKeysStr parse error",
                        "isFirstLoad=$isFirstLoad,${e.message}"
                    )
                }
            }

        UniApi.getLogger().d("PreferencesUtil", "syncLocalSaveSNData keysList=${keysList.size}")

        // With no usable key list, whether it was empty, unreadable or parsed to nothing, the
        // asset is loaded synchronously on the calling thread.
        if (keysList.isEmpty()) {
            loadAssetData()
        } else {
            // The key list is published before the data so that getData can detect the pending
            // load and block on it. The KV data itself is read on the global executor.
            if (needUseLocalData.get()) {
                allKeyList.set(keysList)
                UniApi.getLogger().d("PreferencesUtil", "loadKVDataASync in")
                GlobalExecutorService.getInstance().execute(object : Runnable {
                    override fun run() {
                        UniApi.getLogger().d("PreferencesUtil", "loadKVDataASync execute")
                        loadKVData()
                    }
                })
                UniApi.getLogger().d("PreferencesUtil", "use sp/kv data allKeyList size=${allKeyList.get().size}")
            }
        }
        UniApi.getLogger().d("PreferencesUtil", "loadLocalData cost time = ${System.currentTimeMillis() - startTime}")
    }
}
