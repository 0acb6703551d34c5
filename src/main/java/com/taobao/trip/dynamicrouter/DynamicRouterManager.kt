/*
 * Rewrites a navigation Intent's URI and extras using rule arrays stored in preferences under
 * route keys. Both entry points call routeWithRules: doFilter does so as an interceptor with
 * ActionTag.UrlInter, and the companion routeIntent does so with any tag. routeWithRules works on
 * a copy of the intent and reduces its URI to a key. It then tries that key's rules in order:
 * version check, condition check, params, then target. The first rule that passes is written back
 * to the original intent, and only UrlInter calls also get an outcome record in the "_siNan"
 * extra.
 */
package com.taobao.trip.dynamicrouter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.serializer.SerializerFeature
import com.google.auto.service.AutoService
import com.taobao.trip.dynamicrouter.exception.DynamicRouterException
import com.taobao.trip.dynamicrouter.exception.RouterExceptionType
import com.taobao.trip.dynamicrouter.spm.SpmUtil
import com.taobao.trip.dynamicrouter.utils.CommonUtil
import com.taobao.trip.dynamicrouter.utils.ConditionUtil
import com.taobao.trip.dynamicrouter.utils.IntentUtil
import com.taobao.trip.dynamicrouter.utils.ParamsUtil
import com.taobao.trip.dynamicrouter.utils.PreferencesUtil
import com.taobao.trip.dynamicrouter.utils.TargetsUtil
import com.taobao.trip.dynamicrouter.utils.VersionUtil
import mivevan.android.context.StaticContext
import mivevan.android.router.intentfilter.RouterChain
import mivevan.android.router.intentfilter.RouterConfig
import mivevan.android.router.intentfilter.RouterIntentFilter
import mivevan.android.uniapi.UniApi

/**
 * AutoService registers this class as a RouterIntentFilter service implementation, so the router
 * can discover it through service lookup.
 */
@AutoService(RouterIntentFilter::class)
@RouterConfig(sort = 1500, virtual = true)
class DynamicRouterManager : RouterIntentFilter {

    private val logTag = "Nav.DynamicRouterManager"

    companion object {
        /**
         * This lazily created instance serves only routeIntent, while doFilter runs on whichever
         * instance the router creates.
         */
        private val instance by lazy { DynamicRouterManager() }

        /**
         * Routes with the static application context and returns the same Intent object, changed
         * in place only when a rule applies. Tags other than UrlInter never receive the "_siNan"
         * extra.
         */
        fun routeIntent(intent: Intent, actionTag: ActionTag): Intent {
            instance.routeWithRules(StaticContext.getContext(), intent, actionTag)
            return intent
        }
    }

    /**
     * 路由拦截入口：context 与 intent 均非空时按规则改写 intent，之后继续执行拦截器链。
     */
    override fun doFilter(context: Context?, intent: Intent?, chain: RouterChain): Boolean {
        // With a null context or intent, nothing is rewritten and the chain's result is returned
        // unchanged.
        if (context == null || intent == null) return chain.proceed(context, intent)
        routeWithRules(context, intent, ActionTag.UrlInter)

        return chain.proceed(context, intent)
    }

    private fun routeWithRules(context: Context?, originIntent: Intent, actionTag: ActionTag) {
        val prefs = PreferencesUtil.instance
        // When getOrangeOn is false, the method returns before touching the intent, so no report
        // or "_siNan" extra is produced.
        if (!prefs.getOrangeOn()) return

        // 复制一份 Intent，后续所有改写、版本校验、条件匹配、规则应用都只针对这个 Intent，
        // 只有某条规则命中并成功应用后，最后一步才统一把结果回写到 originIntent。
        val intent = Intent(originIntent)
        // Collects the "_siNan" outcome for UrlInter calls. Paths that return early merge it into
        // originIntent themselves, because a return skips the final merge at the end of the
        // method.
        val bundle = Bundle()
        // Raw original URI, taken before zenvelix-to-page and webview normalization, used in
        // reports. Empty when data is null.
        val uriString = originIntent.data?.toString().orEmpty()
        // routeKey stays empty until a key is derived, so a failure raised before that point is
        // reported with an empty key.
        var routeKey = ""
        // 是否已进入最终 key 的规则处理阶段，异常上报时决定是否保留 routeKey
        var isFinalKey = false

        try {
            UniApi.getLogger().d(logTag, "beforeRouter start: actionTag=${actionTag.value} intent data=${intent.data} intent bundle=${JSON.toJSONString(CommonUtil.bundleToJson(intent.extras), SerializerFeature.DisableCircularReferenceDetect)}")
            // The returned value is kept and later passed to applyQueryParams, but only once a
            // rule array has been found for the key.
            val webViewNormalized = IntentUtil.normalizeWebViewData(intent)
            // If the intent has no data after normalization, the method returns with no report and
            // no extra.
            var uriData = intent.data ?: return
            // zenvelix:// 统一转换为 page://
            if (uriData.scheme == "zenvelix") {
                uriData = uriData.buildUpon().scheme("page").build()
            }
            val rawPath = uriData.path
            routeKey = uriData.toString().split("?").first()

            // flutter_transparent 页面上报
            val host = uriData.host
            // isFlutterHost drives both the alarm below and the Flutter fallback key matching.
            val isFlutterHost = !host.isNullOrEmpty() && host.startsWith("flutter_")
            if (isFlutterHost && uriData.host == "flutter_transparent") {
                UniApi.getLogger().d(logTag, "host is flutter_transparent")
                val flutterPath = intent.getStringExtra("flutter_path")
                var content = "uri:$uriString"
                // flutter_path is added to the alarm text only when the URI has no path.
                if (uriData.path.isNullOrEmpty()) {
                    content = "$content,flutterPath:$flutterPath"
                }
                SpmUtil.reportAlarm(
                    code = "CODE_FLUTTER_TRANSPARENT",
                    errorMsg = content,
                    extraMsg = ""
                )
            }

            // Keys are tried in this order: the URI without its query, then the raw path, then
            // (for flutter_ hosts only) each candidate from buildFlutterViewPaths, and finally the
            // flutter_path extra.
            val configList = prefs.getAllKeyList()
            if (!configList.contains(routeKey)) {
                if (!rawPath.isNullOrEmpty() && configList.contains(rawPath)) {
                    routeKey = rawPath
                } else if (isFlutterHost) {
                    var matchFlutter = false
                    for (candidate in IntentUtil.buildFlutterViewPaths(rawPath)) {
                        if (configList.contains(candidate)) {
                            routeKey = candidate
                            matchFlutter = true
                            break
                        }
                    }
                    // 路径为空时尝试通过 flutter_path 参数匹配
                    if (!matchFlutter && rawPath.isNullOrEmpty() && prefs.getFlutterAdapter()) {
                        val extras = intent.extras
                        val pathFromExtra = extras?.getString("flutter_path")
                        // The flag is read through toString, so a Boolean true and the String
                        // "true" both pass; a missing flag counts as "false".
                        val unFlutterFlag = extras?.get("un_flutter")?.toString().orEmpty().ifEmpty { "false" }
                        if (!pathFromExtra.isNullOrEmpty() && unFlutterFlag == "true") {
                            if (configList.contains(pathFromExtra)) {
                                routeKey = pathFromExtra
                                matchFlutter = true
                            } else {
                                val pageKey = "page://flutter_view$pathFromExtra"
                                if (configList.contains(pageKey)) {
                                    routeKey = pageKey
                                    matchFlutter = true
                                }
                            }
                        }
                    }
                    UniApi.getLogger().d(logTag, "beforeRouter matchFlutter : $matchFlutter")
                    // The "_siNan" extra is written directly here because the return below skips
                    // the merge at the end of the method.
                    if (!matchFlutter) {
                        UniApi.getLogger().d(logTag, "noMatchRule: key : $routeKey")
                        if (actionTag == ActionTag.UrlInter) {
                            bundle.putString(
                                "_siNan",
                                JSON.toJSONString(mapOf("controlName" to "noMatchRule"))
                            )
                            originIntent.putExtras(bundle)
                        }
                        return
                    }
                } else {
                    UniApi.getLogger().d(logTag, "noMatchRule: key : $routeKey")
                    if (actionTag == ActionTag.UrlInter) {
                        bundle.putString(
                            "_siNan",
                            JSON.toJSONString(mapOf("controlName" to "noMatchRule"))
                        )
                        originIntent.putExtras(bundle)
                    }
                    return
                }
            }

            // From here on, a thrown error is reported with the resolved routeKey instead of an
            // empty one.
            isFinalKey = true
            UniApi.getLogger().d(logTag, "beforeRouter final key is : $routeKey matched : ${configList.contains(routeKey)}")

            // On every path that reaches here, routeKey is in configList. A null array falls
            // through to the no-match report below.
            val routeRelConfig = if (configList.contains(routeKey)) prefs.getData().getJSONArray(routeKey) else null

            if (routeRelConfig != null) {
                UniApi.getLogger().d(logTag, "beforeRouter match itemArr: ${routeRelConfig.size}")

                // Query params are applied before the snapshot is taken. A rollback therefore
                // restores this state, not the state of the raw incoming intent.
                IntentUtil.applyQueryParams(webViewNormalized, intent)
                val originExtras = intent.extras
                val originData = intent.data
                // Rules are tried in array order. The first one that passes every step is applied,
                // and none after it is tried.
                for (item in routeRelConfig) {
                    if (item !is JSONObject) {
                        UniApi.getLogger().d(logTag, "beforeRouter itemObj is not JSONObject")
                        continue
                    }
                    UniApi.getLogger().d(logTag, "match itemObj : ${JSON.toJSONString(item, SerializerFeature.DisableCircularReferenceDetect)}")

                    try {
                        // Both checks reject a rule by throwing. Any Throwable, including one from
                        // the params or target step, sends control to the catch below.
                        VersionUtil.instance.checkVersion(item)
                        ConditionUtil.checkCondition(intent, item)

                        // 按 paramsType 匹配 ParamsType，未匹配时默认 Extend
                        val rawType = item.getString("paramsType").orEmpty()
                        // The name match ignores case, and a value that matches no ParamsType
                        // falls back to Extend.
                        val paramsType = ParamsType.values().firstOrNull {
                            rawType.equals(it.value, true)
                        } ?: ParamsType.Extend

                        // Params are applied before the target, both on the working copy.
                        ParamsUtil.applyParams(intent, item, paramsType)
                        TargetsUtil.applyTargetToIntent(intent, item)
                    } catch (t: Throwable) {
                        // 单条规则失败时还原 intent 并上报，继续尝试下一条规则
                        intent.data = originData
                        // Restoring data and extras lets the next rule start from the same
                        // snapshot. Any error that is not a DynamicRouterException is wrapped as
                        // ERROR_UNKNOWN with its message.
                        intent.replaceExtras(originExtras)
                        val exception = if (t is DynamicRouterException) t else DynamicRouterException(RouterExceptionType.ERROR_UNKNOWN, t.message)
                        SpmUtil.reportRouteEvent(
                            status = "failure",
                            intent = originIntent,
                            key = routeKey,
                            url = uriString,
                            ex = exception,
                            ruleId = item.getString("ruleId"),
                            ruleRelId = item.getString("subRId"),
                            actionTag = actionTag,
                            mapKeyId = item.getString("mapKeyId")
                        )
                        UniApi.getLogger().e(logTag, exception)
                        continue
                    }

                    // 交通首页 Flutter 容器未开启时不做改写
                    val finalUrl = intent.data?.toString()
                    // When getAssetEnabled is false and the rewritten URL starts with this prefix,
                    // the method returns. Nothing is written back, no later rule is tried, and no
                    // "_siNan" extra is added.
                    val flutterShouldClose = !prefs.getAssetEnabled() && finalUrl?.startsWith("https://cdn.travel.example/flu/ftraffic_home_container") == true
                    if (flutterShouldClose) {
                        UniApi.getLogger().e(logTag, "failure: isFlutterTrafficHomeOpen=${prefs.getAssetEnabled()}")
                        return
                    }

                    // 规则应用成功，回写到原始 intent
                    originIntent.data = intent.data
                    // replaceExtras swaps in the copy's whole extras set, which holds the original
                    // extras plus every change the rule made.
                    originIntent.replaceExtras(intent.extras)
                    UniApi.getLogger().d(logTag, "success: intent data=${originIntent.data} intent bundle=${JSON.toJSONString(CommonUtil.bundleToJson(originIntent.extras), SerializerFeature.DisableCircularReferenceDetect)}")

                    // The success record carries the rule's ruleId, subRId and mapKeyId along with
                    // the SUCCESS code.
                    if (actionTag == ActionTag.UrlInter) {
                        val ruleId = item.getString("ruleId")
                        val mapKeyId = item.getString("mapKeyId")
                        bundle.putString(
                            "_siNan",
                            JSON.toJSONString(
                                SpmUtil.buildRuleParams(
                                    status = "success",
                                    key = routeKey,
                                    url = uriString,
                                    ruleId = ruleId,
                                    ruleRelId = item.getString("subRId"),
                                    resultCode = RouterExceptionType.SUCCESS.code,
                                    mapKeyId = mapKeyId
                                )
                            )
                        )
                        originIntent.putExtras(bundle)
                    }
                    return
                }
            }

            // This point is reached when the key has no rule array or every rule was skipped or
            // failed. The bundle is merged at the end of the method.
            UniApi.getLogger().d(logTag, "noMatchRule: key : $routeKey")
            if (actionTag == ActionTag.UrlInter) {
                bundle.putString("_siNan", JSON.toJSONString(mapOf("controlName" to "noMatchRule")))
            }
        } catch (t: Throwable) {
            if (!isFinalKey) {
                // A key that was only a candidate when the failure happened is not reported.
                routeKey = ""
            }
            val exception: DynamicRouterException = DynamicRouterException(RouterExceptionType.ERROR_UNKNOWN, t.message)
            // Any failure while reporting is swallowed, so routeWithRules does not throw from this
            // catch.
            try {
                SpmUtil.reportRouteEvent(
                    status = "failure",
                    intent = originIntent,
                    key = routeKey,
                    url = uriString,
                    ex = exception,
                    actionTag = actionTag
                )
                UniApi.getLogger().e(logTag, t)

                bundle.putString(
                    "_siNan",
                    JSON.toJSONString(
                        SpmUtil.buildRuleParams(
                            status = "failure",
                            key = routeKey,
                            url = uriString,
                            exception = exception
                        )
                    )
                )
            } catch (ignored: Throwable) {
            }
        }
        // The failure record from the outer catch is put into the bundle for every tag, but it
        // only reaches the intent for UrlInter.
        if (actionTag == ActionTag.UrlInter) {
            originIntent.putExtras(bundle)
        }
    }
}
