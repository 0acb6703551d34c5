/*
 * Moves route parameters between Android Bundles, fastjson objects and plain maps, and filters
 * bundles against reservedKeys. mapToBundle turns a decoded map into typed bundle entries, while
 * bundleToJson and jsonToObject go the other way, the latter rebuilding an instance of a class
 * named at runtime. getValueByKeyPath reads a bundle value and then walks named fields by
 * reflection, which is how condition checks reach nested data. removeReservedKeys and clearParams
 * are complements that edit the given bundle and return that same instance.
 */
package com.taobao.trip.dynamicrouter.utils

import android.os.Bundle
import android.os.Parcelable
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.serializer.SerializerFeature
import com.taobao.trip.dynamicrouter.exception.DynamicRouterException
import com.taobao.trip.dynamicrouter.exception.RouterExceptionType
import java.io.Serializable

object CommonUtil {
    /**
     * Matched by exact, case-sensitive equality. removeReservedKeys drops these keys and
     * clearParams keeps only these.
     */
    private val reservedKeys = arrayOf(
        "ut-map",
        "ActivityName",
        "startActivityForResult",
        "NAV_START_ACTIVITY_TIME",
        "NAV_TO_URL_START_TIME",
        "referrer",
        "_fli_new_router",
        "_fli_nav_time",
        "_fli_close_anim",
        "callback_command",
        "anime_type",
        "navi_type",
        "page_name"
    )

    /**
     * The first path entry is a bundle key; each later entry names a field declared directly on
     * the current object's runtime class (inherited fields are not searched), read by reflection
     * even if private. For ["order", "price"] it returns the price field of the value under
     * "order". A one-entry path returns the bundle value itself, while an empty path, a missing
     * field or a null intermediate value gives null.
     */
    fun getValueByKeyPath(keyList: JSONArray, bundle: Bundle): Any? {
        val pathSize = keyList.size
        var r: Any? = null
        if (pathSize > 0) {
            r = bundle.get(keyList.getString(0))
            for (i in 1 until pathSize) {
                try {
                    val k = keyList.getString(i)
                    val fields = r?.javaClass?.declaredFields ?: return null
                    var isFound = false
                    for (field in fields) {
                        if (field.name == k) {
                            field.isAccessible = true
                            r = field.get(r)
                            isFound = true
                            break
                        }
                    }
                    if (!isFound) {
                        return null
                    }
                    if (i == pathSize - 1) {
                        return r
                    }
                } catch (e: Exception) {
                    // An exception clears the result, so the next step finds no class and returns
                    // null, and a failure on the last step also ends with null.
                    r = null
                }
            }
        }
        return r
    }

    // bundle to json
    fun bundleToJson(bundle: Bundle?): JSONObject {
        // Values are copied as stored, without conversion, so nested bundles or parcelables stay
        // objects inside the JSON; a null bundle gives an empty object.
        return JSONObject().also { json ->
            bundle?.keySet()?.forEach { key ->
                json[key] = bundle[key]
            }
        }
    }


    @Throws(Exception::class)
    fun jsonToObject(json: JSONObject, classPath: String): Any {
        // Deserializes by writing the JSON out to a string and parsing it back as the class named
        // by classPath; an unknown class or a parse failure surfaces as
        // ERROR_COVER_JSON_TO_OBJECT.
        return try {
            val clazz = Class.forName(classPath)
            JSON.parseObject(
                JSON.toJSONString(json, SerializerFeature.DisableCircularReferenceDetect), clazz
            )
        } catch (e: Exception) {
            throw DynamicRouterException(
                RouterExceptionType.ERROR_COVER_JSON_TO_OBJECT, e.message
            )
        }
    }


    /**
     * Branch order matters: String, Map, object arrays and IntArray are all Serializable, so they
     * must match before the Serializable branch, and an object that is both Serializable and
     * Parcelable is stored as Serializable.
     */
    fun mapToBundle(map: Map<String, Any?>): Bundle {
        return Bundle().apply {
            map.forEach { (key, value) ->
                when (value) {
                    is String -> putString(key, value)
                    is Int -> putInt(key, value)
                    is Boolean -> putBoolean(key, value)
                    is Long -> putLong(key, value)
                    is Double -> putDouble(key, value)
                    is Short -> putShort(key, value)
                    is Float -> putFloat(key, value)
                    is Map<*, *> -> putString(
                        key,
                        JSON.toJSONString(value, SerializerFeature.DisableCircularReferenceDetect)
                    )

                    is Array<*> -> {
                        if (value.isNotEmpty()) {
                            // Only the first element decides: ["a", "b"] is stored as a string
                            // array, while [1, 2] becomes the JSON string "[1,2]".
                            val firstElement = value[0]
                            if (firstElement is String) {
                                @Suppress("UNCHECKED_CAST")
                                val stringArray = value as Array<String>
                                putStringArray(key, stringArray)
                            } else {
                                // Convert to JSON for other array types including arrays of objects
                                putString(
                                    key,
                                    JSON.toJSONString(
                                        value,
                                        SerializerFeature.DisableCircularReferenceDetect,
                                    )
                                )
                            }
                        } else {
                            // Empty array - convert to JSON as well
                            putString(
                                key,
                                JSON.toJSONString(value, SerializerFeature.DisableCircularReferenceDetect)
                            )
                        }
                    }

                    is IntArray -> putIntArray(key, value)
                    is Serializable -> putSerializable(key, value)
                    is Parcelable -> putParcelable(key, value)
                    null -> putString(key, null)
                    else -> {
                        // Convert any other object types to JSON
                        putString(
                            key,
                            JSON.toJSONString(value, SerializerFeature.DisableCircularReferenceDetect)
                        )
                    }
                }
            }
        }
    }

    /**
     * Keys are removed through the bundle's key-set iterator and the same bundle is returned; a
     * null bundle yields Bundle.EMPTY.
     */
    fun removeReservedKeys(bundle: Bundle?): Bundle {
        if (bundle == null) return Bundle.EMPTY
        bundle.keySet()?.let { keys ->
            val iterator = keys.iterator()
            while (iterator.hasNext()) {
                val key = iterator.next()
                for (reservedKey in reservedKeys) {
                    if (reservedKey == key) {
                        iterator.remove()
                        break
                    }
                }
            }
            return bundle
        }
        return Bundle.EMPTY
    }

    /**
     * Keeps only reserved keys: a bundle holding "referrer" and "id" comes back with just
     * "referrer".
     */
    fun clearParams(bundle: Bundle?): Bundle {
        if (bundle == null) return Bundle.EMPTY
        bundle.keySet()?.let { keys ->
            val iterator = keys.iterator()
            while (iterator.hasNext()) {
                val key = iterator.next()
                var keepKey = false
                for (reservedKey in reservedKeys) {
                    if (reservedKey == key) {
                        keepKey = true
                        break
                    }
                }
                if (!keepKey) {
                    iterator.remove()
                }
            }
            return bundle
        }
        return Bundle.EMPTY
    }
}
