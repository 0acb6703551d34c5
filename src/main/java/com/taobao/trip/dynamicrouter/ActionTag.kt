package com.taobao.trip.dynamicrouter

/**
 * What started a routing pass: the router's intent filter (UrlInter) or the JS bridge (JsBri).
 * The value is what the route events report as actionTag.
 */
enum class ActionTag(val value: String) {
    UrlInter(value = "urlInter"),
    JsBri(value = "jsBri");

    companion object
}
