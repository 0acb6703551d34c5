package com.alibaba.ability.result

/**
 * Ability执行成功
 */
class FinishResult @JvmOverloads constructor(
    override val data: Map<String, Any>? = null,
    override val type: String = "result",
) : ExecuteResult(data, type)
