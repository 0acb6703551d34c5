/*
 * Points an Intent at a route item's "target" URL, then either moves its leftover extras into that
 * URL's query or unpacks a "params" query value into extras. applyTargetToIntent first checks the
 * target and may swap the host outside production. It then sets the Intent data and asks
 * IntentUtil.normalizeWebViewData which of the two branches to take. The downgrade flag is removed
 * before the extras are read, so it never becomes a query parameter.
 */
package com.taobao.trip.dynamicrouter.utils

import android.content.Intent
import android.net.Uri
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.serializer.SerializerFeature
import com.taobao.trip.dynamicrouter.exception.DynamicRouterException
import com.taobao.trip.dynamicrouter.exception.RouterExceptionType
import mivevan.android.common.utils.StringUtils
import java.net.URLDecoder

object TargetsUtil {
    @Throws(Exception::class)
    fun applyTargetToIntent(tempIntent: Intent, itemObj: JSONObject) {
        // fastjson's getString returns null when the key is absent, and that case lands in the
        // empty-target check below.
        val targetStr = itemObj.getString("target")

        // A missing or blank target throws ERROR_TARGET_EMPTY, so the Intent is left without data
        // and callers must handle the exception.
        if (targetStr.isNullOrBlank()) {
            throw DynamicRouterException(RouterExceptionType.ERROR_TARGET_EMPTY)
        }
        // 非线上环境，在使用market/h5容器时将域名强制切换为wapa环境
        var tempUri = Uri.parse(targetStr)
        // The flag defaults to true when absent, so the host swap happens unless a caller
        // explicitly put false.
        if (tempIntent.getBooleanExtra("_drouter_need_downgrade_precast_host", true) && EnvUtil.isNonProductionEnv()) {
            if (!tempUri.host.isNullOrEmpty()) {
                // target为market/h5的地址，需将域名降级为wapa
                if (StringUtils.equalsAny(tempUri.host, "market.m.shop.example", "h5.m.shop.example")) {
                    // Example: "h5.m.shop.example/p?a=1" becomes "h5.wapa.shop.example/p?a=1";
                    // authority() replaces the whole authority while path and query are kept.
                    val newHost =  if (tempUri.host!!.startsWith("market")) "market.wapa.shop.example" else "h5.wapa.shop.example"
                    tempUri = tempUri.buildUpon().authority(newHost).build()
                }
            }
        }
        tempIntent.removeExtra("_drouter_need_downgrade_precast_host")
        tempIntent.data = tempUri

        // The call may rewrite the Intent data itself, which is why the data is read again on the
        // next line.
        val needNormalizeWebPageProtocol = IntentUtil.normalizeWebViewData(tempIntent)

        val tempData = tempIntent.data

        if (needNormalizeWebPageProtocol) {
            val existQueryNames = tempData?.queryParameterNames

            val tmpReservorSet = CommonUtil.removeReservedKeys(tempIntent.extras)

            val newBuilder = tempData?.buildUpon()
            for (key in tmpReservorSet.keySet() ?: emptySet<String>()) {
                // Keys already present in the query keep their URL value, and null extras are
                // never appended.
                if (existQueryNames?.contains(key) != true && tmpReservorSet.get(key) != null) {
                    val value = tmpReservorSet.get(key)
                    if (value is String) {
                        newBuilder?.appendQueryParameter(key, value)
                    } else {
                        // Non-string extras are written as JSON with circular-reference detection
                        // off, so repeated references are serialized in full rather than as
                        // reference markers.
                        newBuilder?.appendQueryParameter(key, JSON.toJSONString(value, SerializerFeature.DisableCircularReferenceDetect))
                    }
                }
                // 除sb_redirect_auto外，其余extra移除
                if (key != "sb_redirect_auto") {
                    tempIntent.removeExtra(key)
                }
            }

            // If the Intent had no data, the builder is null and the data ends up null.
            tempIntent.data = newBuilder?.build()
        } else {
            val paramStr = tempData?.getQueryParameter("params")

            if (!paramStr.isNullOrBlank()) {
                // getQueryParameter has already decoded once, so a value still wrapped in
                // "%7B"/"%7D" is a doubly encoded JSON object and needs a second decode.
                val decodeParam = if(paramStr.startsWith("%7B") && paramStr.endsWith("%7D")) {
                    URLDecoder.decode(paramStr, "UTF-8")
                } else {
                    paramStr
                }
                // Malformed JSON throws here and propagates to the caller, as the @Throws
                // annotation allows.
                val paramObj = JSON.parseObject(decodeParam)
                tempIntent.putExtras(CommonUtil.mapToBundle(paramObj))
            }
        }
    }
}
