/*
 * Adapts one MMKV instance to IKV by forwarding each call directly to it, with no caching or
 * locking of its own. Reads pass the caller's default through to MMKV's decode methods, and writes
 * return MMKV's encode result. Each typed write goes to the encode overload chosen by the value's
 * static type.
 */
package mivevan.android.fliggykv.impl.mmkv

import com.tencent.mmkv.MMKV
import mivevan.android.fliggykv.api.IKV

class ZenvelixMMKV(private val delegate: MMKV) : IKV {
    override val totalSize: Long
        get() = delegate.a()

    /**
     * toSet copies MMKV's key array into a Set, and a null array makes this getter throw.
     */
    override val allKeys: Set<String>
        get() = delegate.allKeys()!!.toSet()

    override fun getBytes(key: String, defaultValue: ByteArray?): ByteArray? =
        delegate.decodeBytes(key, defaultValue)

    /**
     * Drops every key held in the wrapped MMKV instance.
     */
    override fun clear() {
        delegate.clearAll()
    }

    override fun putBytes(key: String, value: ByteArray?): Boolean =
        delegate.encode(key, value)

    override fun getLong(key: String, defaultValue: Long): Long =
        delegate.decodeLong(key, defaultValue)

    override fun putLong(key: String, value: Long): Boolean =
        delegate.encode(key, value)

    override fun containsKey(key: String): Boolean =
        delegate.containsKey(key)

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean =
        delegate.decodeBool(key, defaultValue)

    /**
     * The caller's default comes back when the key has no stored string.
     */
    override fun getString(key: String, defaultValue: String?): String? =
        delegate.decodeString(key, defaultValue)

    override fun putBoolean(key: String, value: Boolean): Boolean =
        delegate.encode(key, value)

    override fun putString(key: String, value: String?): Boolean =
        delegate.encode(key, value)

    /**
     * Unlike the put methods, removal reports no result.
     */
    override fun remove(key: String) {
        delegate.removeValueForKey(key)
    }

    override fun trim() {
        delegate.trim()
    }
}
