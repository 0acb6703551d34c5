package com.taobao.trip.dynamicrouter

/**
 * Each constant's value holds its lowercase string form, which differs from the constant name.
 */
enum class TargetOption(val value: String) {
    Required(value = "required"),
    Optional(value = "optional"),
    Object(value = "object"),
    Const(value = "const");

    companion object
}
