/*
 * Serves the JS bridge method dynamicRouterRules by answering from locally stored routing rules or
 * by routing a page URI. execute can first refresh the rules through DynamicRouterTask, then hands
 * off to handleNeedType. handleNeedType picks a reply from need_type: all stored rules, the rules
 * for one page_source, or a route through DynamicRouterManager. Every reply is a JSON string with
 * an isSuccess flag, and failures are caught and answered through context.error.
 */
package com.taobao.trip.dynamicrouter.bridge

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.serializer.SerializerFeature
import com.google.auto.service.AutoService
import com.taobao.trip.dynamicrouter.ActionTag
import com.taobao.trip.dynamicrouter.DynamicRouterManager
import com.taobao.trip.dynamicrouter.task.DynamicRouterDataCallBack
import com.taobao.trip.dynamicrouter.task.DynamicRouterTask
import com.taobao.trip.dynamicrouter.utils.CommonUtil
import com.taobao.trip.dynamicrouter.utils.PreferencesUtil
import mivevan.android.jsbridge.JsApiPlugin
import mivevan.android.jsbridge.JsCallBackContext
import mivevan.android.jsbridge.annotations.JsApiMetaData
import mivevan.android.uniapi.UniApi

/**
 * execute never reads its action argument, so every call to this plugin takes the same path.
 */
@JsApiMetaData(method = ["dynamicRouterRules"], securityLevel = 1)
@AutoService(JsApiPlugin::class)
class DynamicRouterRulesJsBridge : JsApiPlugin() {
    private val logTag = "DynamicRouterRulesJsBridge"

    /**
     * Reads the whole stored rule object and returns it under "rules".
     * DisableCircularReferenceDetect makes fastjson write repeated sub-objects in full instead of
     * as $ref references.
     */
    private fun replyAllRules(context: JsCallBackContext) {
        val allRules = PreferencesUtil.instance.getData()
        val msg = JSONObject()
        msg["isSuccess"] = true
        msg["rules"] = allRules
        val reply = JSON.toJSONString(msg, SerializerFeature.DisableCircularReferenceDetect)
        context.success(reply)
        UniApi.c().d(logTag, reply)
    }

    /**
     * Missing or unknown need_type values fall through to routeToPage. The catch here is the only
     * error handling for the two reply methods, which have no try of their own.
     */
    private fun handleNeedType(
        request: JSONObject,
        context: JsCallBackContext
    ) {
        try {
            // Example: {"need_type":"hint_source","page_source":"a"} goes to replySourceRules,
            // while {"page_source":"a"} with no need_type routes to page "a".
            when (request.getString("need_type")) {
                "all" -> {
                    replyAllRules(context)
                }
                "hint_source" -> {
                    replySourceRules(request, context)
                }
                "hint" -> {
                    routeToPage(request, context)
                }
                else -> {
                    UniApi.c().d(logTag, "need_type is invalid")
                    routeToPage(request, context)
                }
            }
        } catch (t: Throwable) {
            UniApi.c().e(logTag, t)
            val msg = JSONObject()
            msg["isSuccess"] = false
            context.error(msg.toJSONString())
        }
    }

    /**
     * Looks up the stored rules under the page_source key, using "" when it is missing. A key with
     * no array still succeeds with rules set to []. For example, page_source "a" with no "a" entry
     * replies {"isSuccess":true,"rules":[]}.
     */
    private fun replySourceRules(request: JSONObject, context: JsCallBackContext) {
        val allRules = PreferencesUtil.instance.getData()
        val sourceRules = allRules.getJSONArray(request.getString("page_source") ?: "") ?: JSONArray()

        val msg = JSONObject()
        msg["isSuccess"] = true
        msg["rules"] = sourceRules
        val reply = JSON.toJSONString(msg, SerializerFeature.DisableCircularReferenceDetect)
        context.success(reply)
        UniApi.c().d(logTag, reply)
    }

    /**
     * Builds an Intent from page_source and params and passes it to
     * DynamicRouterManager.routeIntent. The reply reads the uri and extras back from that intent
     * after the call, so it reflects the intent as it stands once routeIntent returns.
     */
    private fun routeToPage(
        request: JSONObject,
        context: JsCallBackContext
    ) {
        try {
            // A missing or empty page_source is rejected with isSuccess false, and nothing is
            // routed.
            if (TextUtils.isEmpty(request.getString("page_source"))) {
                val msg = JSONObject()
                msg["isSuccess"] = false
                val reply = msg.toJSONString()
                context.error(reply)
                UniApi.c().d(logTag, reply)
                return
            } else {
                // page_source is known to be non-empty here; the elvis operator only satisfies
                // nullability.
                val pageSource = request.getString("page_source") ?: ""
                val pageParams = request.getJSONObject("params") ?: JSONObject()
                val intent = Intent()
                intent.setData(Uri.parse(pageSource))
                // Extras are attached only when params has entries, so an empty params object
                // leaves intent.extras unset.
                if (!pageParams.isEmpty()) {
                    intent.putExtras(CommonUtil.mapToBundle(pageParams))
                }
                DynamicRouterManager.routeIntent(intent, ActionTag.JsBri)
                val reply = JSONObject()
                reply["isSuccess"] = true
                // dataString can be null, and the reply then carries "".
                reply["uri"] = intent.dataString ?: ""
                reply["params"] = CommonUtil.bundleToJson(intent.extras)
                val replyStr = JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect)
                context.success(replyStr)
                UniApi.c().d(logTag, replyStr)
            }
        } catch (t: Throwable) {
            UniApi.c().e(logTag, t)
            val msg = JSONObject()
            msg["isSuccess"] = false
            context.error(msg.toJSONString())
        }
    }

    /**
     * Returns true in every case, even when context or request is null and no reply is sent.
     */
    override fun execute(action: String?, request: JSONObject?, context: JsCallBackContext?): Boolean {
        if (context != null && request != null) {

            // getBooleanValue yields false when the flag is missing, so by default the stored
            // rules are used as they are.
            if (request.getBooleanValue("need_pull_router")) {
                // Refresh the rules first; answer the request whether or not the refresh succeeds
                DynamicRouterTask.requestData(object : DynamicRouterDataCallBack {
                    override fun onSuccess(data: JSONObject) {
                        handleNeedType(request, context)
                    }
                    override fun error(msg: String?) {
                        handleNeedType(request, context)
                    }
                })
            } else {
                handleNeedType(request, context)
            }
        }
        return true
    }
}
