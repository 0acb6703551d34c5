/*
 * Builds intent extras from a JSON rule set. parseParams turns each keyed rule into a value by
 * resolving it against the current extras bundle according to the rule's operation. applyParams
 * runs parseParams on the intent's extras, converts the result with CommonUtil.mapToBundle and
 * installs it according to the ParamsType. Dynamic rules recurse into parseParams with the same
 * bundle, so nested rules also read from the original extras. Failures reach callers as
 * DynamicRouterException.
 */
package com.taobao.trip.dynamicrouter.utils

import android.content.Intent
import android.os.Bundle
import com.alibaba.fastjson.JSONObject
import com.taobao.trip.dynamicrouter.ParamsDataType
import com.taobao.trip.dynamicrouter.ParamsType
import com.taobao.trip.dynamicrouter.TargetOption
import com.taobao.trip.dynamicrouter.exception.DynamicRouterException
import com.taobao.trip.dynamicrouter.exception.RouterExceptionType

object ParamsUtil {

    /**
     * Returns a fresh JSONObject, and a null paramsObj yields an empty one. Entries whose value is
     * not a JSONObject are skipped without error, while a null or empty key aborts the whole
     * parse.
     */
    fun parseParams(paramsObj: JSONObject?, bundle: Bundle): JSONObject {
        val parsedParams = JSONObject()
        paramsObj?.let {
            for (entry in it.entries) {
                val key = entry.key
                if (key.isNullOrEmpty()) {
                    throw DynamicRouterException(RouterExceptionType.ERROR_PARAMS_UNKNOWN, "params key can not null or empty")
                }
                if (entry.value is JSONObject) {
                    val item = entry.value as JSONObject
                    val valueTypeStr = item.getString("type")
                    val operationStr = item.getString("operation")
                    val type = ParamsDataType.fromValue(valueTypeStr)
                    // The operation string is matched case-insensitively against each TargetOption
                    // value, and a missing or unmatched operation falls back to Const.
                    val operation = TargetOption.values().find { compare -> operationStr.equals(compare.value, true) } ?: TargetOption.Const
                    when (operation) {
                        TargetOption.Const -> {
                            // Const needs both the value array and a non-null result from
                            // CommonUtil.getValueByKeyPath; if either is missing it throws
                            // ERROR_PARAMS_REQUIRED_VALUE.
                            val valueList = item.getJSONArray("value") ?: throw DynamicRouterException(RouterExceptionType.ERROR_PARAMS_REQUIRED_VALUE)
                            val rawValue = CommonUtil.getValueByKeyPath(valueList, bundle)
                                ?: throw DynamicRouterException(RouterExceptionType.ERROR_PARAMS_REQUIRED_VALUE)
                            val value = type.parse(rawValue, true)
                            parsedParams[key] = value
                        }
                        TargetOption.Ref -> {
                            val valueList = item.getJSONArray("value") ?: throw DynamicRouterException(RouterExceptionType.ERROR_PARAMS_REQUIRED_VALUE)
                            // Ref is the optional form of Const: a null result leaves the key out
                            // of the output instead of throwing.
                            val rawValue = CommonUtil.getValueByKeyPath(valueList, bundle)
                            rawValue?.let {
                                val value = type.parse(it, true)
                                parsedParams[key] = value
                            }
                        }
                        TargetOption.Dynamic -> {
                            val classPath = item.getString("classPath")
                            // An object value is a single nested rule set, parsed recursively and
                            // handed to type.parse with classPath; otherwise the value must be an
                            // array of such rule sets.
                            val valueObject = item.getJSONObject("value")
                            if (valueObject != null) {
                                parsedParams[key] = type.parse(parseParams(valueObject, bundle), true, classPath)
                            } else {
                                val translatedParsedValues = item.getJSONArray("value") ?: throw DynamicRouterException(RouterExceptionType.ERROR_PARAMS_REQUIRED_VALUE)
                                val translatedParsedValue: MutableList<Any?> = mutableListOf()
                                // Array elements that are not JSONObjects are dropped, so a
                                // three-element array containing one string yields a two-item
                                // list. The list itself is stored as is and is not passed through
                                // type.parse.
                                translatedParsedValues.forEach {
                                    if (it is JSONObject) {
                                        translatedParsedValue.add(type.parse(parseParams(it, bundle), true, classPath))
                                    }
                                }
                                parsedParams[key] = translatedParsedValue
                            }
                        }
                        TargetOption.Merge -> {
                            val valueStr = item.getString("value") ?: throw DynamicRouterException(RouterExceptionType.ERROR_PARAMS_REQUIRED_VALUE)
                            // The literal string "(null)" stores an explicit null, so the key is
                            // present with no value rather than absent.
                            if (valueStr == "(null)") {
                                parsedParams[key] = null
                            } else {
                                val value = type.parse(valueStr, true)
                                parsedParams[key] = value
                            }
                        }
                    }
                }
            }
        }
        return parsedParams
    }

    fun applyParams(tempIntent: Intent, itemObj: JSONObject, paramsType: ParamsType) {
        val paramsObj = itemObj.getJSONObject("params")
        // With no params only Clear acts, wiping the extras. New and Extend leave the intent
        // untouched.
        if (paramsObj == null || paramsObj.isEmpty()) {
            when (paramsType) {
                ParamsType.Clear -> {
                    val clearParams = CommonUtil.clearParams(tempIntent.extras)
                    tempIntent.replaceExtras(clearParams)
                }
                else -> {
                }
            }
            return
        }
        // With no extras, rules are resolved against Bundle.EMPTY instead of null, because
        // parseParams takes a non-null bundle.
        val params = tempIntent.extras ?: Bundle.EMPTY
        val newParams = try {
            parseParams(paramsObj, params)
        } catch (e: Exception) {
            // DynamicRouterException passes through unchanged. Any other failure is wrapped as
            // ERROR_PARAMS_UNKNOWN with the original message, so callers only have to catch one
            // type.
            if (e is DynamicRouterException) {
                throw e
            }
            throw DynamicRouterException(RouterExceptionType.ERROR_PARAMS_UNKNOWN, e.message)
        }
        val newParamsBundle = CommonUtil.mapToBundle(newParams)
        when (paramsType) {
            ParamsType.New -> {
                // New starts from a cleared copy of the current extras and overlays the new
                // values. Extend keeps the existing extras, and same-named keys are overwritten.
                val combineBundle = CommonUtil.clearParams(tempIntent.extras)
                combineBundle.putAll(newParamsBundle)
                tempIntent.replaceExtras(combineBundle)
            }
            ParamsType.Extend -> {
                tempIntent.putExtras(newParamsBundle)
            }
            // Clear with non-empty params still runs parseParams above, so a bad rule throws here
            // even though the result is discarded and the extras stay as they were.
            ParamsType.Clear -> {
                // do nothing
            }
        }
    }
}
