/*
 * A startup task that restores saved settings, subscribes to two config-center namespaces, and
 * fetches routing data over MTOP when the app returns to the foreground with the switch on. The
 * companion's requestData is the only fetch path. Callers queue callbacks under a lock, an
 * AtomicBoolean allows one request in flight at a time, and a 5-second throttle answers from
 * cached data instead. Success, failure and parse errors each answer the whole queue once and then
 * clear it. Calls made before isLoginInitDone is true only queue their callback, which is answered
 * by the next request that gets through.
 */
package com.taobao.trip.dynamicrouter.task

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.annotation.Keep

import com.google.auto.service.AutoService
import com.taobao.trip.dynamicrouter.spm.SpmUtil
import com.taobao.trip.dynamicrouter.utils.EnvUtil
import com.taobao.trip.dynamicrouter.utils.PreferencesUtil

import mivevan.android.appcompat.UIHelper
import mivevan.android.appcompat.utils.MetaData
import mivevan.android.executor.GlobalExecutorService
import mivevan.android.fusion.FusionBus
import mivevan.android.fusion.FusionCallBack
import mivevan.android.fusion.FusionMessage
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage
import mivevan.android.launchman.TaskInfo
import mivevan.android.launchman.inittask.InitTask
import mivevan.android.configcenter.ConfigsUpdateCallback
import mivevan.android.uniapi.UniApi

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

@TaskInfo(
    name = "DynamicRouterTask",
    require = ["InitSecurityTask", "InitMTopTask", "InitZenvelixKVTask"]
)
/**
 * AutoService generates the service-loader registration for InitTask, so the launcher can find
 * this class reflectively; Keep stops code shrinking from removing it.
 */
@Keep
@AutoService(InitTask::class)
class DynamicRouterTask : InitTask {

    /**
     * Everything runs inside one try, so if registerOrange throws, the receiver is not registered
     * and the SN sync is skipped; the Throwable is only logged.
     */
    override fun execute(context: Context?) {
        try {
            val now = System.currentTimeMillis()
                registerOrange()
                registerForegroundReceiver()
                PreferencesUtil.getInstance().syncLocalSaveSNData()
            UniApi.getLogger().d(TAG, "execute cost time = ${System.currentTimeMillis() - now}")
        } catch (e: Throwable) {
            UniApi.getLogger().e(TAG, e)
        }
    }

    /**
     * 回到前台时，开关打开则重新请求数据
     */
    private fun registerForegroundReceiver() {
        // The filter needs both the action and CATEGORY_DEFAULT to match the foreground broadcast.
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.taobao.trip.foreground")
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT)
        UIHelper.getBroadcastManager().registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                UniApi.getLogger().d(TAG, "onReceive Broadcast " + intent?.action)
                // The switch is read on every broadcast, so turning it on or off takes effect
                // without registering again. requestData with no callback only refreshes the
                // stored data.
                if (PreferencesUtil.getInstance().getOrangeOn()) {
                    requestData()
                }
            }
        }, intentFilter)
    }
    private fun registerOrange() {

        // Saved data is synced before the first read of the namespace.
        PreferencesUtil.getInstance().syncLocalSaveOrangeData()
        val config = UniApi.getConfigCenter().getConfigs(nameSpace)
        // The listener ignores its map argument and reads the namespace again. A null result
        // returns early, so the stored data is left unchanged.
        UniApi.getConfigCenter().registerListener(
            nameSpace,
            ConfigsUpdateCallback { namespaceName, map ->
                val map = UniApi.getConfigCenter().getConfigs(nameSpace) ?: return@ConfigsUpdateCallback
                UniApi.getLogger().d("registerOrange", "${nameSpace} Orange数据 map= $map")
                //本地保存orange数据
                PreferencesUtil.getInstance().saveOrangeData(map)
            },
            true
        )

        // traffic_home_switch的orange监听
        val trafficConfig = UniApi.getConfigCenter().getConfigs("traffic_home_switch")
        UniApi.getConfigCenter().registerListener(
            "traffic_home_switch",
            ConfigsUpdateCallback { namespaceName, config ->
                val map = UniApi.getConfigCenter().getConfigs("traffic_home_switch") ?: return@ConfigsUpdateCallback
                UniApi.getLogger().d("registerOrange", "traffic_home_switch Orange数据 map= $map")
                // Only the exact string "1" enables the asset flag. A missing key or any other
                // value, such as "true", disables it.
                val isFlutterTrafficHomeOpen = map["isFlutterTrafficHomeOpen"]
                PreferencesUtil.getInstance().setAssetEnabled("1" == isFlutterTrafficHomeOpen)
            },
            true
        )
    }


    companion object {

        const val nameSpace = "zenvelix_dynamic_router_kit_config"

        private const val TAG = "DynamicRouterTask"

        /**
         * Start time in milliseconds of the last real network request. Its initial value of 0
         * means the first call is never throttled.
         */
        private var lastRequestTime: Long = 0

        /**
         * Callbacks waiting for the current or next result. They are read and cleared only while
         * holding lock, and each completion path drains the list.
         */
        private val callBackList = ArrayList<DynamicRouterDataCallBack>()

        private val lock: Lock = ReentrantLock()

        /**
         * Single-flight gate. It is set by compareAndSet in requestData and reset on cache return,
         * failure, parse error and success.
         */
        private var isRequesting = AtomicBoolean(false)

        var isLoginInitDone = AtomicBoolean(false)



        /**
         * @param dynamicRouterDataCallBack:支持MTOP多次请求回调返回
         */
        fun requestData(dynamicRouterDataCallBack: DynamicRouterDataCallBack? = null) {
            UniApi.getLogger().d(TAG, "requestData start has callBack:${dynamicRouterDataCallBack != null}")
            // The callback is queued before the login and in-flight checks, so a call rejected by
            // either check is still answered by the next request that completes.
            dynamicRouterDataCallBack?.let {
                lock.lock()
                try {
                    callBackList.add(it)
                } finally {
                    lock.unlock()
                }
            }
            // login done
            if (!isLoginInitDone.get()) {
                UniApi.getLogger().w(TAG, "requestData before on login task init done")
                return
            }
            // callingback
            if (!isRequesting.compareAndSet(false, true)) {
                UniApi.getLogger().w(TAG, "requestData isRequesting callBackList:${callBackList.size}")
                return
            }
            //限制请求时间,返回本地缓数据
            if (lastRequestTime + 5 * 1000 > System.currentTimeMillis()) {
                UniApi.getLogger().w(TAG, "requestData so fast, return cache data")
                val cachedData = PreferencesUtil.getInstance().getData()
                if (cachedData.isNotEmpty()) {
                    // The flag is cleared before draining, so a later call can start a new request
                    // once the lock is released.
                    isRequesting.set(false)
                    lock.lock()
                    try {
                        UniApi.getLogger().d(TAG, "callBackList return cache size:${callBackList.size}")
                        for (callBack in callBackList) {
                            callBack.onSuccess(cachedData)
                        }
                        callBackList.clear()
                    } finally {
                        lock.unlock()
                    }
                    return
                }
            }
            // The timestamp is set before dispatch, so the 5-second window counts from the start
            // of the request, not from its result.
            lastRequestTime = System.currentTimeMillis()
            val request = DynamicRouterNet.Request().apply {
                // Non-production environments read the group from the precast meta-data key, and
                // production reads it from drouter_group.
                group =
                    if (EnvUtil.isNonProductionEnv()) MetaData.getMetaValue("drouter_group_precast") else MetaData.getMetaValue(
                        "drouter_group"
                    )
                val login = UniApi.getLogin()
                val userId: String? = login.userId
                mockUserId = if (userId.isNullOrEmpty()) "0" else userId // 游客userId传0
            }
            // The response is deserialized into DynamicRouterNet.Response and read from
            // msg.responseData in onFinish.
            val message = MTopNetTaskMessage(request, DynamicRouterNet.Response::class.java)
            UniApi.getLogger().d(
                TAG,
                "requestData start login ${UniApi.getLogin().hasLogin()} ${UniApi.getLogin().userId}"
            )
            message.fusionCallBack = object : FusionCallBack() {
                override fun onFailed(message: FusionMessage?) {
                    super.onFailed(message)
                    UniApi.getLogger().e(TAG, "requestData onFailed")
                    isRequesting.set(false)
                    lock.lock()
                    try {
                        UniApi.getLogger().d(TAG, "callBackList return onFailed size:${callBackList.size}")
                        for (callBack in callBackList) {
                            // A null message is turned into the string "null" by the nullable
                            // toString.
                            callBack.error(message.toString())
                        }
                        callBackList.clear()
                    } finally {
                        lock.unlock()
                    }
                    SpmUtil.trackEvent(
                        "requestFailure",
                        mapOf("errorMsg" to message?.errorMsg)
                    )
                    UniApi.getLogger().e(TAG, message?.errorMsg)
                }

                override fun onFinish(msg: FusionMessage) {
                    super.onFinish(msg)
                    UniApi.getLogger().d(TAG, "requestData onFinish")
                    try {
                        // Parsing, storing and answering callbacks run on the shared executor, off
                        // the thread that delivers onFinish.
                        GlobalExecutorService.getInstance()
                            .execute(object : Runnable {
                                override fun run() {
                                    val time = System.currentTimeMillis()
                                    // A failed cast or parse answers all callbacks with the error
                                    // and returns. Nothing is stored and no success event is
                                    // tracked.
                                    val jsonObject = try {
                                        val response = msg.responseData as DynamicRouterNet.Response
                                        DataUtils.parseData(response.getData())
                                    } catch (e: Throwable) {
                                        failCallbacks(e.message)
                                        UniApi.getLogger().e(TAG, e)
                                        return
                                    }
                                    UniApi.getLogger()
                                            .d(TAG, "requestData end parseData size =${jsonObject.size}")
                                    //解析数据并保存
                                    if(jsonObject.isNotEmpty()) {
                                        // Only a non-empty result replaces the stored routing
                                        // data. An empty one raises an alarm but is still passed
                                        // to onSuccess below.
                                        PreferencesUtil.getInstance().setDynamicRouterData(jsonObject, true, "requestData")
                                    } else {
                                        // 吐报警+本地日志
                                        UniApi.getLogger().e(TAG, "requestData parseData is empty")
                                        SpmUtil.reportAlarm("CODE_MTOP_ERROR", "requestData parseData is empty", "")
                                    }
                                    isRequesting.set(false)
                                    lock.lock()
                                    try {
                                        UniApi.getLogger()
                                            .d(TAG, "callBackList return success size:${callBackList.size}")
                                        for (callBack in callBackList) {
                                            callBack.onSuccess(jsonObject)
                                        }
                                        callBackList.clear()
                                    } finally {
                                        lock.unlock()
                                    }
                                    SpmUtil.trackEvent("requestSuccess", mapOf())
                                    UniApi.getLogger().d(
                                        TAG,
                                        "requestData is: time ${System.currentTimeMillis() - time}"
                                    )
                                    // Missing headers are logged as "null" through toString.
                                    val member = msg.responseHeaders
                                    UniApi.getLogger().d(
                                        TAG, "responseHeader " +
                                                "date: " + member["date"]
                                                .toString() +
                                                "  x-eagleeye-id:" + member["x-eagleeye-id"]
                                                .toString() +
                                                " eagleeye-traceid:" + member["eagleeye-traceid"]
                                            .toString()
                                    )
                                }
                            })
                    } catch (e: Throwable) {
                        failCallbacks(e.message)
                        SpmUtil.trackEvent(
                            "responseParseFailure",
                            mapOf("errorMsg" to e.message)
                        )
                        SpmUtil.reportAlarm("CODE_MTOP_ERROR", "response parse failure", e.message)
                        UniApi.getLogger().e(TAG, e)
                    }
                }
            }
            UniApi.getLogger().d(TAG, "requestData real request")
            // The response arrives asynchronously through fusionCallBack, so requestData returns
            // before any callback is answered.
            FusionBus.getInstance().dispatch(message)
        }

        /** Ends the request and answers every waiting caller with the error. */
        private fun failCallbacks(error: String?) {
            // Like the other completion paths, the flag is reset first so a new request can start
            // once the lock is free. Callbacks added after the drain wait for that request.
            isRequesting.set(false)
            lock.lock()
            try {
                UniApi.getLogger().d(TAG, "callBackList return error size:${callBackList.size}")
                for (callBack in callBackList) {
                    callBack.error(error)
                }
                callBackList.clear()
            } finally {
                lock.unlock()
            }
        }
    }

}
