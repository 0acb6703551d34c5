/*
 * Top-level string constants naming the JSON keys ruleId, subRId and paramsType.
 */
package com.taobao.trip.dynamicrouter

const val JSON_RULE_ID = "ruleId"

const val JSON_SUB_R_ID = "subRId"

const val JSON_PARAMS_TYPE = "paramsType"
