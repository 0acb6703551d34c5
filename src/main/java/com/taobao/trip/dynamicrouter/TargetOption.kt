/*
 * Enum of four constants, each holding a string in its value property.
 */
package com.taobao.trip.dynamicrouter

enum class TargetOption(val value: String) {
    Const(value = "required"),
    Ref(value = "optional"),
    Dynamic(value = "object"),
    Merge(value = "const");

    companion object
}
