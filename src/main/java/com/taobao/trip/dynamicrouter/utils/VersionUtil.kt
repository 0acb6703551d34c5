/*
 * Decides whether the running app's version name satisfies a route item's "version" expression and
 * throws when it does not. checkVersion reads the field and calls isVersionMatch. That method
 * treats blank and "*" as a match, splits on "|" and then "&" and recurses into each part, and
 * otherwise tries exact equality before one comparison operator in checkVersionRange.
 * checkVersionRange relies on compareVersions, which compares dot-separated segments numerically.
 * The app version is read once and cached.
 */
package com.taobao.trip.dynamicrouter.utils

import com.alibaba.fastjson.JSONObject
import com.taobao.trip.dynamicrouter.exception.DynamicRouterException
import com.taobao.trip.dynamicrouter.exception.RouterExceptionType
import mivevan.android.appcompat.utils.VersionUtils
import mivevan.android.context.StaticContext
import mivevan.android.uniapi.UniApi

object VersionUtil {
    @JvmField
    val instance: VersionUtil = this

    @JvmStatic
    fun getInstance(): VersionUtil = this

    private const val TAG = "VersionUtil"

    /**
     * App版本号，取不到时为空字符串
     */
    private val appVersionLazy: Lazy<String> = lazy {
        // Evaluated on first access only; a null version name becomes "", which isVersionMatch
        // treats as never matching.
        VersionUtils.getVersionName(StaticContext.getContext()) ?: ""
    }

    /**
     * 比较版本号，相同返回0，1表示前者大，-1表示后者大
     */
    private fun compareVersions(version1: String, version2: String): Int {
        if (version1 == version2) {
            return 0
        }
        val versionList1 = version1.split(".")
        val versionList2 = version2.split(".")
        // Only the shared prefix of segments is compared; if it is all equal, the version with
        // more segments wins, so "1.2" vs "1.2.0" gives -1.
        val length = if (versionList1.size > versionList2.size) versionList2.size else versionList1.size
        for (i in 0 until length) {
            if (versionList1[i] == versionList2[i]) {
                continue
            } else {
                // Segments are parsed as ints, so "10.3" vs "9.12" gives 1 even though "10" sorts
                // before "9" as text. A non-numeric segment throws, which isVersionMatch turns
                // into false.
                if (versionList1[i].toInt() > versionList2[i].toInt()) {
                    return 1
                } else {
                    return -1
                }
            }
        }
        return if (versionList1.size != versionList2.size) {
            if (versionList1.size > versionList2.size) {
                1
            } else {
                -1
            }
        } else {
            0
        }
    }

    private fun checkVersionRange(appVersion: String, version: String): Boolean {
        if (version.isEmpty()) {
            return false
        }
        // Two-character operators are tested before ">" and "<", and "!=" before "=", so a prefix
        // is never misread as a shorter operator. Note that replace strips every occurrence, not
        // just the leading one.
        if (version.startsWith(">=")) {
            val result = version.replace(">=", "")
            // Example: app "9.1" against ">=9.0.5" compares 9=9, then 1>0, giving 1, so the check
            // passes.
            if (appVersion != result && compareVersions(appVersion, result) != 1) { // app版本比>=匹配的版本小，则返回false
                return false
            }
        } else if (version.startsWith("<=")) {
            val result = version.replace("<=", "")
            if (appVersion != result && compareVersions(appVersion, result) != -1) { // app版本比<=匹配的版本大，则返回false
                return false
            }
        } else if (version.startsWith("!=")) {
            val result = version.replace("!=", "")
            if (appVersion == result) { // app版本与!=匹配的版本相等，则返回false
                return false
            }
        } else if (version.startsWith("=")) {
            val result = version.replace("=", "")
            if (appVersion != result) { // app版本与=匹配的版本不等，则返回false
                return false
            }
        } else if (version.startsWith(">")) {
            val result = version.replace(">", "")
            if (compareVersions(appVersion, result) != 1) { // app版本没有比>匹配的版本大，则返回false
                return false
            }
        } else if (version.startsWith("<")) {
            val result = version.replace("<", "")
            if (compareVersions(appVersion, result) != -1) { // app版本没有比<匹配的版本小，则返回false
                return false
            }
        } else {
            // A string with no recognized operator fails, since plain equality was already tried
            // by the caller.
            return false
        }
        return true
    }

    fun isVersionMatch(version: String): Boolean {
        // A blank expression means no constraint and always matches.
        if (version.isBlank()) return true
        try {
            val appVersion = appVersion2
            if (appVersion.isEmpty()) { // app版本为空，则返回false
                return false
            }
            // Spaces are stripped and the full-width "！" becomes ASCII "!", so "！= 9.0" reads as
            // "!=9.0".
            val formatVersion = version.replace(" ", "") // 去除空格
                .replace("！", "!")

            if (formatVersion == "*") { // 跳转配置版本为 * 则进入
                return true
            }
            // 匹配或
            if (formatVersion.contains("|")) {
                var isMatch = false
                val formatVersion2 = formatVersion.split("|")
                for (item in formatVersion2) {
                    if (item.isEmpty()) {
                        continue
                    }
                    if (isVersionMatch(item)) {
                        isMatch = true
                    }
                }
                return isMatch
            }
            // 匹配且
            if (formatVersion.contains("&")) {
                var isMatch = true
                val formatVersion2 = formatVersion.split("&")
                for (item in formatVersion2) {
                    // An empty part such as in ">=9.0&" fails the whole conjunction; the loop
                    // evaluates every part without short-circuiting.
                    if (item.isEmpty() || !isVersionMatch(item)) {
                        isMatch = false
                    }
                }
                return isMatch
            }

            // Exact text match only: a bare "9.1" does not match app "9.1.0", and it falls through
            // to checkVersionRange, which rejects it.
            if (appVersion == formatVersion)
                return true

            return checkVersionRange(appVersion, formatVersion)
        } catch (e: Exception) {
            // Any exception, such as a non-numeric segment, is printed and the expression counts
            // as not matching.
            e.printStackTrace()
        }
        return false
    }

    @Throws(Exception::class)
    fun checkVersion(itemObj: JSONObject) {
        // A missing "version" field becomes "", which matches.
        val checkVersion = itemObj.getString("version") ?: ""
        val checkVersionResult = isVersionMatch(checkVersion)
        if (!checkVersionResult) {
            UniApi.getLogger().d(TAG, "match version failed")
            // The raw expression goes into the exception message so the failing rule can be seen.
            throw DynamicRouterException(RouterExceptionType.ERROR_VERSION_CHANGE, "data version = ${checkVersion}")
        }
    }

    val appVersion2: String
        get() {
            return appVersionLazy.value
        }
}
