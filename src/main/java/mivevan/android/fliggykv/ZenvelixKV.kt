package mivevan.android.fliggykv

import mivevan.android.context.StaticContext
import mivevan.android.fliggykv.api.IKV
import mivevan.android.fliggykv.api.Initializer
import mivevan.android.fliggykv.impl.mmkv.MMKVInitializer
import mivevan.android.uniapi.UniApi
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Unified KV API that delegates to an underlying [IKV].
 */
class ZenvelixKV private constructor(private val delegate: IKV) : IKV {

    companion object {

        private val initialized = AtomicBoolean(false)

        private var initializer: Initializer = MMKVInitializer()

        /**
         * The default store is built once, on first access, and only after initialization.
         */
        private val instance: ZenvelixKV by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ensureInitialized()
            // init default KV using mmkv
            val defaultKV = (initializer as MMKVInitializer)
                .createKV("fliggykv.default", "")
            ZenvelixKV(
                defaultKV
            )
        }

        /**
         * Ensure the ZenvelixKV is initialized, if not initialized,
         * it will be inited with application context.
         */
        @JvmStatic
        @Synchronized
        fun ensureInitialized() {
            // With no earlier initialize, this uses the application context and a null rootDir. A
            // later initialize with a custom config is then ignored.
            if (!initialized.get()) {
                UniApi.getLogger().d("ZenvelixKV", "ensureInitialized 未初始化，调用initialize() start")
                val builder = ZenvelixKVInitConfig.Builder()
                builder.setApplication(StaticContext.getApplication().applicationContext)
                initialize(builder.build())
                UniApi.getLogger().d("ZenvelixKV", "ensureInitialized 未初始化，调用initialize() end")
            }
        }

        /**
         * Init ZenvelixKV with the given config.
         * Only the first call takes effect.
         *
         * @param initConfig Initiate ZenvelixKV Config
         */
        @JvmStatic
        @Synchronized
        fun initialize(
            initConfig: ZenvelixKVInitConfig
        ) {
            // getAndSet lets only the first call run init, and later configs are dropped silently.
            // The nested call from ensureInitialized re-enters the same companion lock.
            if (!initialized.getAndSet(true)) {
                UniApi.getLogger().d("ZenvelixKV", "initialize start")
                (initializer as MMKVInitializer).init(initConfig)
                UniApi.getLogger().d("ZenvelixKV", "initialize end")
            }
        }

        /**
         * Open KV of the given id and component
         *
         * @param id   Unique ID for KV
         * @param componentName Component name
         * @return ZenvelixKV object
         */
        @JvmStatic
        @JvmOverloads
        @Synchronized
        fun openKV(id: String, componentName: String = ""): ZenvelixKV {
            ensureInitialized()
            // Each call wraps a new ZenvelixKV, and instances for the same id are not cached here.
            val ikv = (initializer as MMKVInitializer).createKV(id, componentName)
            return ZenvelixKV(ikv)
        }

        /**
         * Same as [openKV] with the default component.
         */
        @JvmStatic
        fun fromId(id: String): ZenvelixKV = openKV(id)

        @JvmStatic
        fun fromIdAndComponent(id: String, componentName: String): ZenvelixKV = openKV(id, componentName)
    }

    override val totalSize: Long
        get() = delegate.totalSize

    override val allKeys: Set<String>
        get() = delegate.allKeys

    override fun getBytes(key: String, defaultValue: ByteArray?): ByteArray? {
        return delegate.getBytes(key, defaultValue)
    }

    override fun clear() {
        delegate.clear()
    }

    override fun putBytes(key: String, value: ByteArray?): Boolean {
        return delegate.putBytes(key, value)
    }

    override fun getLong(key: String, defaultValue: Long): Long {
        return delegate.getLong(key, defaultValue)
    }

    override fun putLong(key: String, value: Long): Boolean {
        return delegate.putLong(key, value)
    }

    override fun containsKey(key: String): Boolean {
        return delegate.containsKey(key)
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return delegate.getBoolean(key, defaultValue)
    }

    override fun getString(key: String, defaultValue: String?): String? {
        return delegate.getString(key, defaultValue)
    }

    override fun putBoolean(key: String, value: Boolean): Boolean {
        return delegate.putBoolean(key, value)
    }

    override fun putString(key: String, value: String?): Boolean {
        return delegate.putString(key, value)
    }

    override fun remove(key: String) {
        delegate.remove(key)
    }

    override fun trim() {
        delegate.trim()
    }
}
