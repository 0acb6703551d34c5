/*
 * Turns a matched rule response into a map from page name to the list of targets whose version
 * matches this app. Buckets are sorted by numeric key and walked from the highest key down. Each
 * bucket's targets string is unescaped and parsed. Each matching target is tagged with ruleId and
 * mapKeyId, then filed under every name in pages, or under page if pages yields nothing. Example:
 * buckets "2" (pages ["a","b"]) and "10" (page "a") give {"a":[t10, copy of t2], "b":[copy of
 * t2]}.
 */
package com.taobao.trip.dynamicrouter.task

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.taobao.trip.dynamicrouter.spm.SpmUtil
import com.taobao.trip.dynamicrouter.utils.VersionUtil
import mivevan.android.uniapi.UniApi
import java.util.TreeMap
import kotlin.comparisons.compareBy

object DataUtils {

    private var logTag = "DataUtils"
    fun parseData(data: JSONObject?): JSONObject {
        val result = JSONObject()
        // getBoolean yields null for missing data or a missing key, and null != true, so null,
        // absent and false all take this early exit.
        if (data?.getBoolean("matched") != true) {
            //无匹配规则
            val appVersion = VersionUtil.getInstance().appVersion2
            SpmUtil.trackEvent(
                "ruleNoMatchApp",
                mapOf(
                    "appVersion" to appVersion,
                )
            )
            // An empty object means no page receives any target.
            return result
        }
        val ruleIdMap = JSONObject()
        val bucketMap = data?.getJSONObject("bucketMap")
        var bucketList = ArrayList<Any>()
        var bucketListKey = ArrayList<String>()
        // 对bucketMap进行排序和遍历
        // 步骤1：将 JSONObject 转换为普通 Map
        if (bucketMap != null) {
            // Keys compare as numbers, so "10" sorts after "9" instead of before it as plain
            // strings would. A non-numeric key throws NumberFormatException here, outside the try
            // below, so it leaves parseData.
            val sortedMap = TreeMap<String, Any>(compareBy { it.toLong() }).apply {
                putAll(bucketMap)
            }
            // Values and keys come from the same TreeMap in the same order, so index i pairs each
            // bucket with its own key.
            bucketList = ArrayList(sortedMap.values)
            bucketListKey = ArrayList(sortedMap.keys)
        }
        // 1. 获取最后一个值的索引
        val lastIndex = bucketList.size - 1
        // 2. 遍历所有元素
        for (i in bucketList.indices) {
            // Visits keys in descending order, e.g. 3, 7, 12 run as 12, 7, 3, so targets from
            // higher keys come first in each page's list.
            val index = lastIndex - i
            val item = bucketList[index]
            val mapKeyId = bucketListKey[index]
            // Entries that are not objects are skipped without logging.
            if (item is JSONObject) {
                // Read before the try so the catch can report it; it stays null when experimentId
                // is missing.
                val ruleId = item.getString("experimentId")
                try {
                    val bucketName = item.getString("bucketName")
                    UniApi.c().d(logTag, "bucketName=${bucketName}")
                    // 获取 extInfo
                    val extInfo = item.getJSONObject("extInfo")
                    // 获取 targets
                    var targetsStr = extInfo?.get("targets")
                    // Only a String value is unescaped. &amp; is replaced first, so "&amp;lt;"
                    // ends up as "<".
                    if (targetsStr is String) {
                        // 替换字符串中的转义字符
                        targetsStr = targetsStr
                            .replace("&amp;", "&")
                            .replace("&lt;", "<")
                            .replace("&gt;", ">")
                            .replace("&quot;", "\"")
                    }
                    //targets 为空
                    val targetsArray = JSON.parseArray(targetsStr.toString());
                    // A null parse result only skips this bucket, while a parse exception goes to
                    // the catch below and is tracked.
                    if (targetsArray == null) {
                        continue
                    }
                    // 遍历 targets
                    for (target in targetsArray) {
                        // Only object targets are considered; other array elements are ignored.
                        if (target is JSONObject) {
                            // 获取 version 并进行匹配
                            var version = target.getString("version") ?: ""
                            if (VersionUtil.getInstance().isVersionMatch(version)) {
                                //pages不一定有值
                                //* 如果pages字段为空才读取page
                                var pages: JSONArray? = null
                                // Parsed from its string form, so pages may be a JSON array or a
                                // string holding one. A parse failure is only logged and leaves
                                // pages null, which falls back to page.
                                if (target.containsKey("pages") && target.get("pages") != null) {
                                    try {
                                        pages = JSON.parseArray(target.get("pages").toString());
                                    } catch (e: Exception) {
                                        UniApi.c().e(logTag, "==pages parse error==", e)
                                    }
                                }
                                val page = target.getString("page")
                                // ruleIdMap collects subRId values per ruleId and is read only by
                                // the debug log at the end. A missing subRId is recorded as "".
                                if (ruleIdMap.containsKey(ruleId)) {
                                    ruleIdMap.getJSONArray(ruleId).add(target.getString("subRId") ?: "")
                                } else {
                                    ruleIdMap[ruleId] = JSONArray().apply {
                                        add(target.getString("subRId") ?: "")
                                    }
                                }
                                // Mutates the target in place, so these two fields travel with it
                                // into every page list below.
                                target["ruleId"] = ruleId
                                target["mapKeyId"] = mapKeyId
                                // 根据是否有多页面分别处理
                                if (pages != null && pages.isNotEmpty()) {
                                    // Each page name gets target.clone() rather than the shared
                                    // target object.
                                    for (i in 0..<pages.size) {
                                        val item = pages[i]
                                        // Non-string entries in pages are skipped.
                                        if (item is String) {
                                            if (result.containsKey(item)) {
                                                result.getJSONArray(item).add(target.clone())
                                            } else {
                                                result[item] = JSONArray().apply {
                                                    add(target.clone())
                                                }
                                            }
                                        }
                                    }
                                } else if (page?.isEmpty() == false) {
                                    if (result.containsKey(page)) {
                                        result.getJSONArray(page).add(target)
                                    } else {
                                        result[page] = JSONArray().apply {
                                            add(target)
                                        }
                                    }
                                } else {
                                    // The target is dropped from result, although its subRId was
                                    // already recorded in ruleIdMap.
                                    UniApi.c().e(logTag, "==pages or page is null==")
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // A failure abandons only the rest of this bucket. Targets it already added
                    // stay in result, and the loop moves on to the next bucket.
                    SpmUtil.trackEvent(
                        "responseParseFailure",
                        mapOf(
                            "ruleId" to ruleId,
                            "mapKeyId" to mapKeyId
                        )
                    )
                    UniApi.c().e(
                        logTag,
                        "responseParseFailure " +
                                JSON.toJSONString(
                                    mapOf(
                                        "ruleId" to ruleId,
                                        "mapKeyId" to mapKeyId,
                                    )
                                ),
                        e
                    )
                }
            }
        }

        // ruleIdMap is serialized to a string first, so it appears as an escaped string inside the
        // logged JSON.
        UniApi.c().d(
            logTag,
            "ruleMatchApp " +
                    JSON.toJSONString(
                        mapOf(
                            "ruleId" to JSON.toJSONString(ruleIdMap)
                        )
                    )
        )

        return result
    }
}
