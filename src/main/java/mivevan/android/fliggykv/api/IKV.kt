/*
 * Declares the key-value store contract: typed reads that take a fallback value, typed writes that
 * return a Boolean, and whole-store operations for size, key listing, clearing and trimming.
 */
package mivevan.android.fliggykv.api

interface IKV {

    val totalSize: Long

    val allKeys: Set<String>

    fun getBytes(key: String, defaultValue: ByteArray? = null): ByteArray?

    fun clear()

    /**
     * Writes report a Boolean result, while remove, clear and trim return nothing.
     */
    fun putBytes(key: String, value: ByteArray?): Boolean

    fun getLong(key: String, defaultValue: Long = 0): Long

    fun putLong(key: String, value: Long): Boolean

    fun containsKey(key: String): Boolean

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean

    fun getString(key: String, defaultValue: String? = null): String?

    fun putBoolean(key: String, value: Boolean): Boolean

    fun putString(key: String, value: String?): Boolean

    fun remove(key: String)

    fun trim()

}
