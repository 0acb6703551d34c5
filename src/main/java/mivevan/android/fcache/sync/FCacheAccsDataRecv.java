/*
 * Treats both pushed data and response payloads from ACCS as a master config. The bytes are
 * decoded as text and logged, then parsed into MasterConfig on a background executor. The result
 * is applied as a gray config with source "accs", but not while the config manager is in debug
 * mode. Bind, unbind and send callbacks do nothing.
 */
package mivevan.android.fcache.sync;

import com.alibaba.fastjson.JSON;
import com.taobao.accs.base.AccsAbstractDataListener;
import com.taobao.accs.base.TaoBaseService;

import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.fcache.ConfigManager;
import mivevan.android.fcache.FCache;
import mivevan.android.fcache.config.MasterConfig;
import mivevan.android.fcache.log.FLog;

public class FCacheAccsDataRecv extends AccsAbstractDataListener {

    @Override
    public void onBind(String s, int i, TaoBaseService.ExtraInfo extraInfo) {

    }

    @Override
    public void onData(String host, String serviceId, String dataId, byte[] data, TaoBaseService.ExtraInfo extraInfo) {
        this.handleData(data);
    }

    @Override
    public void onResponse(String s, String s1, int i, byte[] bytes, TaoBaseService.ExtraInfo extraInfo) {
        this.handleData(bytes);
    }

    @Override
    public void onSendData(String s, String s1, int i, TaoBaseService.ExtraInfo extraInfo) {

    }

    @Override
    public void onUnbind(String s, int i, TaoBaseService.ExtraInfo extraInfo) {

    }

    // Applies a master config pushed through ACCS on a background thread
    private void handleData(final byte[] data) {

        try {

            // Uses the platform default charset.
            final String text = new String(data);

            FLog.logDebug("recvAccsData", text);

            GlobalExecutorService.getInstance().execute(new Runnable() {
                @Override
                public void run() {

                    ConfigManager configManager = FCache.getConfigManager();

                    // Debug mode is checked on the executor thread when the config is applied, not
                    // when the data arrives.
                    if (!configManager.isDebugMode()) {
                        try {
                            MasterConfig masterConfig = JSON.parseObject(text, MasterConfig.class);
                            configManager.applyGrayConfig(masterConfig, "accs");
                        } catch (Throwable e) {
                            FLog.logErrorWithThrowable("recvAccsData", e.getMessage(), e);
                        }
                    }

                }
            });

        } catch (Throwable e) {
            // Covers decoding and task submission; null data, for example, fails in the String
            // constructor and is logged here.
            FLog.logErrorWithThrowable("recvAccsData", e.getMessage(), e);
        }

    }

}
