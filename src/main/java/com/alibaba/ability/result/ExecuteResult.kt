/*
 * Root of the result kinds, which sealed restricts to this module; toMap emits data when present,
 * plus type, falling back to "result" when type is blank.
 */
package com.alibaba.ability.result

sealed class ExecuteResult(
    open val data: Map<String, Any>?,
    open val type: String = "result",
) {

    companion object {}

    open fun toMap(): Map<String, Any> =
        HashMap<String, Any>(2).apply {
            data?.let { put("data", it) }
            /**
             * type可能为空，此时使用默认值`"result"`
             */
            put("type", type.takeIf { it.isNotBlank() } ?: "result")
        }

}
