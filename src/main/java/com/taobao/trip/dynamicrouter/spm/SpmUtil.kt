/*
 * Builds string maps of routing-rule details and commits them as tracked events through
 * UniApi.f().trackCommitEvent. reportRouteEvent collects rule ids, URLs, the intent's extras as
 * JSON, the app version, error details and the action tag. It then calls trackEvent, which adds a
 * fixed spm value and prefixes the event name. buildRuleParams returns a smaller map without
 * sending it, and reportAlarm commits a separate fixed-name event.
 */
package com.taobao.trip.dynamicrouter.spm

import android.content.Intent
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.serializer.SerializerFeature
import com.taobao.trip.dynamicrouter.ActionTag
import com.taobao.trip.dynamicrouter.exception.DynamicRouterException
import com.taobao.trip.dynamicrouter.utils.CommonUtil
import com.taobao.trip.dynamicrouter.utils.VersionUtil
import mivevan.android.uniapi.UniApi

object SpmUtil {

    /**
     * Only builds the map and sends nothing. key goes to sourceUrl and url to originSourceUrl.
     * errorCode takes the exception type's code when exception is given and resultCode otherwise.
     */
    fun buildRuleParams(
        status: String = "",
        key: String = "",
        url: String = "",
        exception: DynamicRouterException? = null,
        ruleId: String = "",
        ruleRelId: String = "",
        resultCode: String = "",
        mapKeyId: String = ""
    ): Map<String, String> {
        return mapOf(
            "ruleId" to ruleId,
            "subRId" to ruleRelId,
            "sourceUrl" to key,
            "originSourceUrl" to url,
            "errorCode" to (exception?.exception?.code ?: resultCode),
            "controlName" to status,
            "mapKeyId" to mapKeyId
        )
    }

    /**
     * status becomes the event name suffix. When ex is given it overrides both code and msg.
     */
    fun reportRouteEvent(
        status: String,
        intent: Intent,
        key: String = "",
        url: String = "",
        ex: DynamicRouterException? = null,
        ruleId: String = "",
        ruleRelId: String = "",
        code: String = "",
        msg: String = "",
        actionTag: ActionTag,
        mapKeyId: String = ""
    ) {
        val argMap = mapOf(
            "ruleId" to ruleId,
            "subRId" to ruleRelId,
            "sourceUrl" to key,
            "originSourceUrl" to url,
            "sourceParams" to JSON.toJSONString(
                CommonUtil.bundleToJson(intent.extras),
                SerializerFeature.DisableCircularReferenceDetect
            ),
            "appVersion" to VersionUtil.instance.appVersion2,
            "errorCode" to (ex?.exception?.code ?: code),
            "errorMsg" to (ex?.message ?: msg),
            "actionTag" to actionTag.value,
            "mapKeyId" to mapKeyId
        )
        trackEvent(status, argMap)
    }

    /**
     * The event name is prefixed, so ctrName "route" is tracked as "zenvelixDynamicRouter_route".
     */
    fun trackEvent(ctrName: String, argMap:Map<String, String?>) {
        // Copies into a mutable HashMap, which leaves the caller's possibly read-only map
        // untouched and lets spm be added. An spm key passed in argMap is overwritten.
        val map = HashMap<String, String?>()
        map.putAll(argMap)
        map["spm"] = "181.sinan.0.0"
        UniApi.f().trackCommitEvent("zenvelixDynamicRouter_${ctrName}",  null, map)
    }

    /**
     * Uses its own fixed event name without the trackEvent prefix, and the key "spm-cnt" instead
     * of "spm". extraMsg is added only when it is non-null and non-empty.
     */
    fun reportAlarm(code: String, errorMsg: String, extraMsg: String?) {
        val map = HashMap<String, String>()
        map["biz"] = "sinan"
        map["code"] = code
        map["errorMsg"] = errorMsg
        map["spm-cnt"] = "181.sinan.0.0"
        if (!extraMsg.isNullOrEmpty()) map["extraMsg"] = extraMsg
        UniApi.f().trackCommitEvent("fz_alarm_report", null, map)
    }


}
