/*
 * Prepares router intents and derives lookup paths. normalizeWebViewData checks an intent's data
 * URI and may move a "url" extra into it, and applyQueryParams copies query parameters from that
 * data into extras, sending a JSON "params" value through CommonUtil.mapToBundle.
 * buildFlutterViewPaths expands a slash path into its prefixes.
 */
package com.taobao.trip.dynamicrouter.utils

import android.content.Intent
import android.net.Uri
import com.alibaba.fastjson.JSON
import mivevan.android.common.utils.StringUtils
import mivevan.android.uniapi.UniApi
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

object IntentUtil {
    private val TAG = IntentUtil::class.java.simpleName

    /**
     * Longest prefix first, blank segments dropped: "/a//b/" gives ["flutter_view/a/b",
     * "flutter_view/a"], and a null or empty path gives an empty list.
     */
    fun buildFlutterViewPaths(path: String?): List<String> {
        val segments = ArrayList<String>()
        if (path.isNullOrEmpty()) return segments
        val parts = path.split("/").filter { it.isNotBlank() }
        for (i in parts.indices) {
            val subPath = parts.subList(0, i + 1).joinToString("/")
            segments.add(0, "flutter_view/$subPath")
        }
        return segments
    }

    /**
     * Returns false when there is no data or the URI is neither http(s) nor a webview, act_webview
     * or weex_view host, else true. For those hosts a non-empty "url" extra replaces the data URI,
     * and an empty one is only removed.
     */
    fun normalizeWebViewData(tempIntent: Intent): Boolean {
        val data = tempIntent.data
        UniApi.getLogger().d(TAG, "intent.getData(): $data  extras：${tempIntent.extras}")
        if (data != null) {
            val scheme = data.scheme
            val host = data.host
            val isWeb = StringUtils.equalsAny(scheme, "http", "https")
            //非H5，大文本数据，去除extras，转换为data有效数据
            if (!isWeb) {
                val isDynamic = StringUtils.equalsAny(host, "webview", "act_webview", "weex_view")
                if (!isDynamic) {
                    return false
                }
                if (tempIntent.extras?.containsKey("url") == true) {
                    val oldUrl = tempIntent.extras?.getString("url")
                    tempIntent.removeExtra("url")
                    // 如果 oldUrl 不为空，直接用于解析
                    val finalUrl = oldUrl.takeIf { !it.isNullOrEmpty() }
                    if (!finalUrl.isNullOrEmpty()) {
                        tempIntent.data = Uri.parse(finalUrl)
                    }
                }
            }
            return true
        }
        return false
    }

    @Throws(UnsupportedEncodingException::class)
    fun applyQueryParams(useAllParams: Boolean, tempIntent: Intent) {
        val data = tempIntent.data
        if (useAllParams) {
            // 透传所有 query
            data?.queryParameterNames?.forEach { key ->
                tempIntent.putExtra(key, data.getQueryParameter(key))
            }
        } else {
            // 取统一的 params JSON 字段
            val paramsJson = data?.getQueryParameter("params")
            if (!paramsJson.isNullOrBlank()) {
                // 判断是否被 URL 编码包裹（以 %7B 开头、%7D 结尾）
                val decoded = if (paramsJson.startsWith("%7B") && paramsJson.endsWith("%7D")) {
                    val rawParam = URLDecoder.decode(paramsJson, "UTF-8")
                    rawParam
                } else {
                    paramsJson
                }
                val map = JSON.parseObject(decoded)
                tempIntent.putExtras(CommonUtil.mapToBundle(map))
            }
        }
    }
}
