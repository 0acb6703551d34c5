/*
 * Reports a request's outcome: a JSONObject on success, otherwise a nullable message.
 */
package com.taobao.trip.dynamicrouter.task

import com.alibaba.fastjson.JSONObject

interface DynamicRouterDataCallBack {

    fun onSuccess(targetData: JSONObject)

    fun error(msg: String?)
}
