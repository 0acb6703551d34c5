/*
 * Exception holding a RouterExceptionType, whose message combines the type's name and code with an
 * optional msg.
 */
package com.taobao.trip.dynamicrouter.exception

class DynamicRouterException(val exception: RouterExceptionType, msg: String? = "") : Exception(
        "DynamicRouterException name is ${exception.name}, code is ${exception.code} ${
        if (msg.isNullOrEmpty()) "" else ", msg is $msg"
        }"
)
