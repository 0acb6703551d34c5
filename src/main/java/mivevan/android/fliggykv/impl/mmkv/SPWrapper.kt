package mivevan.android.fliggykv.impl.mmkv

import android.content.SharedPreferences

/**
 * Implements both SharedPreferences and its Editor in one object, so the editor obtained from it
 * is the object itself. It has no fields and keeps no state of its own. Because commit and apply
 * store nothing, a finished edit leaves nothing behind.
 */
class SPWrapper : SharedPreferences, SharedPreferences.Editor {
    override fun getAll(): Map<String, *> {
        TODO("Not yet implemented")
    }

    override fun getString(key: String, defValue: String?): String? {
        throw NullPointerException()
    }

    override fun getStringSet(key: String, defValues: MutableSet<String>?): MutableSet<String>? {
        throw NullPointerException()
    }

    override fun getInt(key: String, defValue: Int): Int {
        throw NullPointerException()
    }

    override fun getLong(key: String, defValue: Long): Long {
        throw NullPointerException()
    }

    override fun getFloat(key: String, defValue: Float): Float {
        throw NullPointerException()
    }

    override fun getBoolean(key: String, defValue: Boolean): Boolean {
        throw NullPointerException()
    }

    override fun contains(key: String): Boolean {
        throw NullPointerException()
    }

    /**
     * Returns this instance, so editor calls chained after edit() land on the same object.
     */
    override fun edit(): SharedPreferences.Editor {
        return this
    }

    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        TODO("Not yet implemented")
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        TODO("Not yet implemented")
    }

    override fun putString(key: String, value: String?): SharedPreferences.Editor {
        throw NullPointerException()
    }

    override fun putStringSet(key: String, values: MutableSet<String>?): SharedPreferences.Editor {
        throw NullPointerException()
    }

    override fun putInt(key: String, value: Int): SharedPreferences.Editor {
        throw NullPointerException()
    }

    override fun putLong(key: String, value: Long): SharedPreferences.Editor {
        throw NullPointerException()
    }

    override fun putFloat(key: String, value: Float): SharedPreferences.Editor {
        throw NullPointerException()
    }

    override fun putBoolean(key: String, value: Boolean): SharedPreferences.Editor {
        throw NullPointerException()
    }

    override fun remove(key: String): SharedPreferences.Editor {
        throw NullPointerException()
    }

    override fun clear(): SharedPreferences.Editor {
        throw NullPointerException()
    }

    /**
     * Reports success without writing anything.
     */
    override fun commit(): Boolean {
        return true
    }

    /**
     * Nothing is scheduled or written.
     */
    override fun apply() {
        // noop
    }
}
