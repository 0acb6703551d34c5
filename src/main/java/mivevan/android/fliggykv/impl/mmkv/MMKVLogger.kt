/*
 * Forwards MMKV log callbacks to Logcat, mapping each MMKV level to the matching Log priority and
 * prefixing the source location. It also answers the b and c callbacks with OnErrorDiscard for
 * every store id.
 */
package mivevan.android.fliggykv.impl.mmkv

import android.util.Log
import com.tencent.mmkv.MMKVHandler
import com.tencent.mmkv.MMKVLogLevel
import com.tencent.mmkv.MMKVRecoverStrategic

private const val TAG = "ZenvelixKV"

/**
 * Routes MMKV log output to Logcat under the tag ZenvelixKV.
 */
internal class MMKVLogger : MMKVHandler {
    override fun mmkvLog(level: MMKVLogLevel?, file: String?, line: Int, function: String?, message: String?) {
        // A callback that has no level or no message is dropped rather than logged.
        if (level == null || message == null) {
            return
        }
        val msg = "<$file:$line::$function> $message"
        when (level) {
            // LevelNone produces no output at all.
            MMKVLogLevel.LevelNone -> {
                //noop
            }
            MMKVLogLevel.LevelInfo -> {
                Log.i(TAG, msg)
            }
            MMKVLogLevel.LevelDebug -> {
                Log.d(TAG, msg)
            }
            MMKVLogLevel.LevelError -> {
                Log.e(TAG, msg)
            }
            MMKVLogLevel.LevelWarning -> {
                Log.w(TAG, msg)
            }
        }
    }

    /**
     * Returns the same strategy whatever id is passed.
     */
    override fun b(mmapId: String?): MMKVRecoverStrategic {
        return MMKVRecoverStrategic.OnErrorDiscard
    }

    override fun c(mmapId: String?): MMKVRecoverStrategic {
        return MMKVRecoverStrategic.OnErrorDiscard
    }
}
