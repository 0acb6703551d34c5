/*
 * Sets up MMKV once under a root folder, then opens stores in per-component subfolders and wraps
 * each one as an IKV. init must run before createKV, because createKV reads rootDir, which stays
 * unset until init assigns it.
 */
package mivevan.android.fliggykv.impl.mmkv

import com.tencent.mmkv.MMKV
import com.tencent.mmkv.MMKVLogLevel
import mivevan.android.fliggykv.ZenvelixKVInitConfig
import mivevan.android.fliggykv.api.IKV
import mivevan.android.fliggykv.api.Initializer
import java.io.File

class MMKVInitializer : Initializer {

    private lateinit var rootDir: String

    fun init(config: ZenvelixKVInitConfig) {
        // With no rootDir in the config, the root is a fliggykv folder under the app's files
        // directory.
        val root = config.rootDir ?: File(config.application.filesDir.absolutePath, "fliggykv").absolutePath
        rootDir = root
        MMKV.initialize(config.application, root, null, MMKVLogLevel.LevelInfo, MMKVLogger())
    }

    fun createKV(id: String, componentName: String): IKV {
        // Each component name gets its own subdirectory, so one id under two component names opens
        // two separate stores.
        val mmkv = MMKV.mmkvWithID(id, File(rootDir, componentName).absolutePath)
        return ZenvelixMMKV(mmkv)
    }

}
