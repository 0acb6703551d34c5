/*
 * Carries the application Context and an optional root directory for KV initialization. Builder's
 * application setter is hidden from Java, leaving setApplication for Java callers. build() throws
 * NullPointerException if no application was set.
 */
package mivevan.android.fliggykv

import android.content.Context

/**
 * ZenvelixKV Initialize Config
 */
class ZenvelixKVInitConfig(
    val application: Context,
    val rootDir: String?
) {
    data class Builder(
        @set:JvmSynthetic
        var application: Context? = null,
        var rootDir: String? = null
    ) {
        fun setApplication(application: Context): Builder {
            this.application = application
            return this
        }

        fun build(): ZenvelixKVInitConfig {
            return ZenvelixKVInitConfig(
                application!!, rootDir
            )
        }
    }
}
