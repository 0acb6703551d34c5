package com.alibaba.ability.result

/**
 * 执行中的结果，type默认为`"result"`
 */
class ExecutingResult @JvmOverloads constructor(
    override val data: Map<String, Any>? = null,
    override val type: String = "result",
) : ExecuteResult(data, type)
