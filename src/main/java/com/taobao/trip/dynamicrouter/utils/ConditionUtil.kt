/*
 * Decides whether a route entry's conditions hold for the values in an intent's extras.
 * checkCondition pulls the "condition" array and hands it with the extras to checkConditions,
 * which reads each left value through CommonUtil.getValueByKeyPath, parses both sides with the
 * condition's ParamsDataType and compares them. A failed match or any other error leaves
 * checkCondition as a DynamicRouterException, so callers learn the outcome only from whether it
 * throws.
 */
package com.taobao.trip.dynamicrouter.utils

import android.content.Intent
import android.os.Bundle
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.taobao.trip.dynamicrouter.ConditionOption
import com.taobao.trip.dynamicrouter.ParamsDataType
import com.taobao.trip.dynamicrouter.exception.DynamicRouterException
import com.taobao.trip.dynamicrouter.exception.RouterExceptionType

object ConditionUtil {
    @Throws(Exception::class)
    fun checkConditions(jsonArray: JSONArray, bundle: Bundle): Boolean {
        var success = true
        for (or in jsonArray) {
            var isOrOK = false
            if (or is JSONArray) {
                for (c in or) {
                    if (c is JSONObject) {
                        val paramsDataType =
                            ParamsDataType.fromValue(c.getString("type")) // 要比较的目标类型
                        val conditionOptionStr = c.getString("operator")
                        val leftKeyPath = c.getJSONArray("left")
                        val right = c.getString("right") ?: ""
                        // The operator is resolved before the key path is checked, so even a
                        // condition that would be skipped throws ERROR_CONDITION_OPTION when its
                        // operator is missing or unknown.
                        val conditionOption = conditionOptionStr?.let { str ->
                            ConditionOption.values().firstOrNull { it.value == str }
                        } ?: throw DynamicRouterException(
                            RouterExceptionType.ERROR_CONDITION_OPTION
                        )
                        // a condition without a key path is skipped
                        if (leftKeyPath.isNullOrEmpty()) {
                            continue
                        }
                        val leftStr = CommonUtil.getValueByKeyPath(
                            leftKeyPath,
                            bundle
                        )?.toString() ?: "(null)"
                        val left = paramsDataType.parse(leftStr)
                        val rightData = paramsDataType.parse(right)
                        // An unparsable side skips the condition and leaves the group's result as
                        // it was.
                        if (left == null || rightData == null) {
                            continue
                        }
                        // Sides of different or unlisted types give 0, so Eq, MoreThanEq and
                        // LessThanEq pass and the strict operators fail. For integer sides 5 and
                        // 3, compareR is positive and MoreThan holds.
                        val compareR = if (left is Float && rightData is Float) {
                            left.compareTo(rightData)
                        } else if (left is Int && rightData is Int) {
                            left.compareTo(rightData)
                        } else if (left is Long && rightData is Long) {
                            left.compareTo(rightData)
                        } else if (left is Double && rightData is Double) {
                            left.compareTo(rightData)
                        } else if (left is String && rightData is String) {
                            left.compareTo(rightData)
                        } else if (left is Boolean && rightData is Boolean) {
                            left.compareTo(rightData)
                        } else {
                            0
                        }
                        isOrOK = when (conditionOption) {
                            ConditionOption.MoreThan -> compareR > 0
                            ConditionOption.LessThan -> compareR < 0
                            ConditionOption.MoreThanEq -> compareR >= 0
                            ConditionOption.LessThanEq -> compareR <= 0
                            ConditionOption.Eq -> compareR == 0
                            ConditionOption.NotEq -> compareR != 0
                            else -> false
                        }
                        if (isOrOK) {
                            break
                        }
                    }
                }
            }
            if (!isOrOK) {
                success = false
                break
            }
        }
        return success
    }


    /**
     * Returns normally when there is no condition array or it passes; missing extras are checked
     * as an empty bundle.
     */
    @Throws(Exception::class)
    fun checkCondition(tempIntent: Intent, itemObj: JSONObject) {
        // check condition
        if (itemObj.containsKey("condition") && itemObj.getJSONArray("condition") != null) {
            try {
                val conditions = itemObj.getJSONArray("condition")
                    ?: throw DynamicRouterException(
                        RouterExceptionType.ERROR_CONDITION_UNKNOWN,
                        "condition is not JSONArray"
                    )
                val bundle = tempIntent.extras ?: Bundle.EMPTY
                val result = checkConditions(
                    conditions, bundle
                )
                if (!result) {
                    throw DynamicRouterException(
                        RouterExceptionType.ERROR_CONDITION_NOT_MATCH
                    )
                }
            } catch (e: Exception) {
                // The not-match exception thrown above is caught here as well, so it is rethrown
                // unchanged and only other failures become ERROR_CONDITION_UNKNOWN.
                if (e is DynamicRouterException) {
                    throw e
                }
                throw DynamicRouterException(
                    RouterExceptionType.ERROR_CONDITION_UNKNOWN, e.message
                )
            }
        }
    }
}
