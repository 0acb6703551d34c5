/*
 * Each dynamic router outcome carries a string code: "0" for success, negative codes for general
 * failures, 100 for an empty target, 2xx for condition failures and 3xx for parameter failures.
 */
package com.taobao.trip.dynamicrouter.exception

enum class RouterExceptionType(val code: String) {
    SUCCESS("0"),
    /**
     * un-know
     */
    ERROR_UNKNOWN("-1"),
    /**
     * 版本变更
     */
    ERROR_VERSION_CHANGE("-2"),
    /**
     * rule转化object异常
     */
    ERROR_COVER_JSON_TO_OBJECT("-3"),
    /**
     * target为空
     */
    ERROR_TARGET_EMPTY("100"),

    /**
     * 左值为空
     */
    ERROR_CONDITION_LEFT("203"),
    /**
     * Condition failures after the empty left value share the 2xx range.
     */
    ERROR_CONDITION_PARAMS_TYPE("204"),
    ERROR_CONDITION_OPTION("205"),
    ERROR_CONDITION_NOT_MATCH("206"),
    ERROR_CONDITION_UNKNOWN("207"),
    /**
     * 表单内容缺失
     */
    ERROR_PARAMS_REQUIRED_VALUE("302"),
    ERROR_PARAMS_REQUIRED_TYPE("303"),
    ERROR_PARAMS_UNKNOWN("304"),
}
