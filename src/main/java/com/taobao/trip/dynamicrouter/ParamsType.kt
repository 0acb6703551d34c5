/*
 * Enum of three constants, each carrying a lowercase string value.
 */
package com.taobao.trip.dynamicrouter

enum class ParamsType(val value: String) {
    Extend(value = "extend"),
    New(value = "new"),
    Clear(value = "clear");

    companion object
}
