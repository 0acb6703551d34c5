/*
 * Carries a failure code, message and optional data; toMap always emits code and msg, adds data
 * only when non-null, and emits no type key.
 */
package com.alibaba.ability.result

class ErrorResult @JvmOverloads constructor(
    val code: String,
    val msg: String = "",
    data: Map<String, Any>? = null,
) : ExecuteResult(null) {

    override val data: Map<String, Any>? = data

    override fun toMap(): Map<String, Any> =
        HashMap<String, Any>(3).apply {
            put("code", code)
            put("msg", msg)
            data?.let { this["data"] = it }
        }

}
