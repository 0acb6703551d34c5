/*
 * Holds the request and response types for the mtop API mtop.alitrip.tripabtest.checkabtest,
 * version 1.0, which is sent without ecode or session. The response keeps the returned payload as
 * a JSONObject.
 */
package com.taobao.trip.dynamicrouter.task

import com.alibaba.fastjson.JSONObject
import mtopsdk.mtop.domain.BaseOutDo
import mtopsdk.mtop.domain.IMTOPDataObject

class DynamicRouterNet {

    class Request : IMTOPDataObject {
        val API_NAME = "mtop.alitrip.tripabtest.checkabtest"
        val VERSION = "1.0"
        val NEED_ECODE = false
        val NEED_SESSION = false
        val clientType: String = "H5"
        var group: String = ""
        val appName: String = "qua_common"

        var mockUserId =
            "0"
    }

    class Response : BaseOutDo() {
        private var data: JSONObject? = null

        fun setData(data: JSONObject?) {
            this.data = data
        }

        /**
         * Returns whatever setData stored last, null until it is called.
         */
        override fun getData(): JSONObject? = this.data
    }
}
