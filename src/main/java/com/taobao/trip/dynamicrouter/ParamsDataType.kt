/*
 * Converts a rule parameter's raw value into the type named by a config string. fromValue maps
 * that string to a constant without regard to case and defaults to String. parse then converts by
 * that constant: a conversion error becomes null, and when must is set, a null result is rejected
 * with ERROR_PARAMS_REQUIRED_TYPE.
 */
package com.taobao.trip.dynamicrouter

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.serializer.SerializerFeature
import com.taobao.trip.dynamicrouter.exception.DynamicRouterException
import com.taobao.trip.dynamicrouter.exception.RouterExceptionType
import com.taobao.trip.dynamicrouter.utils.CommonUtil

/**
 * 参数数据类型
 *
 *
 * 定义参数转换时的目标数据类型或模型类
 */
enum class ParamsDataType(val value: String) {
    Int("int"), // 整数类型（Integer）
    Bool("bool"), // 布尔类型（Boolean）
    Float("float"), // 浮点类型（Float）
    Long("long"), // 长整数类型（Long）
    Double("double"), // 双精度类型（Double）
    String("string"), // 字符串类型（String）
    Object("object"), // 对象类型（保持原始对象）
    Model("model"); // 模型类（需要指定 classPath）

    /**
     * 根据目标类型转换参数值
     *
     *
     * 将原始参数值转换为指定的数据类型或模型类
     *
     * @param rawValue  原始参数值
     * @param must      是否必填
     * @param classPath 模型类路径（仅当 type 为 Model 时需要）
     * @return 转换后的值
     * @throws DynamicRouterException 当必填参数转换结果为 null 时抛出异常
     */
    @Throws(DynamicRouterException::class)
    fun parse(rawValue: Any, must: Boolean = false, classPath: kotlin.String? = ""): Any? {
        // Object takes the empty else branch, so it returns rawValue unchanged.
        var result: Any? = rawValue
        try {
            when (this) {
                // Numbers and booleans are parsed by fastjson from the value's text, so 12 becomes
                // "12" and then 12. Text that fastjson cannot parse throws, and the result becomes
                // null.
                Int -> result = JSON.parseObject(rawValue.toString(), kotlin.Int::class.javaPrimitiveType)
                Float -> result =
                    JSON.parseObject(rawValue.toString(), kotlin.Float::class.javaPrimitiveType)

                Double -> result =
                    JSON.parseObject(rawValue.toString(), kotlin.Double::class.javaPrimitiveType)

                Bool -> result =
                    JSON.parseObject(rawValue.toString(), kotlin.Boolean::class.javaPrimitiveType)

                Long -> result =
                    JSON.parseObject(rawValue.toString(), kotlin.Long::class.javaPrimitiveType)

                // Strings pass through as they are; any other value is serialized to JSON text, so
                // a map {a=1} becomes {"a":1}.
                String -> result = if (rawValue is kotlin.String) rawValue else JSON.toJSONString(
                    rawValue,
                    SerializerFeature.DisableCircularReferenceDetect
                )

                // Without a JSONObject and a non-empty classPath, the result is null, which throws
                // when must is set.
                Model -> result = if (rawValue is JSONObject && !classPath.isNullOrEmpty()) {
                    CommonUtil.jsonToObject(rawValue, classPath)
                } else {
                    null
                }

                else -> {}
            }
        } catch (e: Exception) {
            result = null
        }
        // rawValue is non-null, so Object and String never fail this check.
        if (must && result == null) {
            throw DynamicRouterException(
                RouterExceptionType.ERROR_PARAMS_REQUIRED_TYPE,
                "must do not pass, type is " + this.value
            )
        }
        return result
    }

    companion object {
        /**
         * 根据字符串值获取对应的数据类型枚举
         *
         * @param value 类型字符串值
         * @return 对应的类型枚举，默认为 String
         */
        fun fromValue(value: kotlin.String?): ParamsDataType {
            // A null or unknown value returns String, while "INT" matches Int.
            if (value != null) {
                for (type in ParamsDataType.values()) {
                    if (value.equals(type.value, ignoreCase = true)) {
                        return type
                    }
                }
            }
            return String
        }
    }
}
