package com.taobao.trip.dynamicrouter

/**
 * 条件操作符
 *
 *
 * 用于条件判断中的比较运算
 */
enum class ConditionOption(val value: String) {
    Eq("="), // 等于
    NotEq("!="), // 不等于
    MoreThan(">"), // 大于
    LessThan("<"), // 小于
    MoreThanEq(">="), // 大于等于
    LessThanEq("<="); // 小于等于

    companion object
}
