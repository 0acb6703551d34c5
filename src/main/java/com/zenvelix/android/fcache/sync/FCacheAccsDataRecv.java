/*
 * Receives pushed data from the ACCS listener callbacks and feeds it into the global config
 * manager. Both onData and onResponse hand their payload to recvData, which decodes it, logs it
 * and queues the parsing on the global executor. The queued task does nothing in debug mode;
 * otherwise it parses the text as a MasterConfig and passes it to checkGrayConfig with the source
 * label "accs". The bind, unbind and send callbacks are left empty.
 */
package com.zenvelix.android.fcache.sync;

import com.alibaba.fastjson.JSON;
import com.zenvelix.android.fcache.ConfigManager;
import com.zenvelix.android.fcache.FCache;
import com.zenvelix.android.fcache.config.MasterConfig;
import com.zenvelix.android.fcache.log.FLog;
import com.taobao.accs.base.AccsAbstractDataListener;
import com.taobao.accs.base.TaoBaseService;
import com.taobao.trip.common.util.executor.GlobalExecutorService;

public class FCacheAccsDataRecv extends AccsAbstractDataListener {
    public FCacheAccsDataRecv() {
    }

    @Override
    public void onData(String serviceId, String userId, String dataId, byte[] bytes, TaoBaseService.ExtraInfo extraInfo) {
        // Pushed messages and responses take the same path, so both kinds of payload are treated
        // as master config text.
        recvData(bytes);
    }

    /**
     * Bind results are not acted on, so a failed bind is neither logged nor retried here.
     */
    @Override
    public void onBind(String serviceId, int errorCode, TaoBaseService.ExtraInfo extraInfo) {

    }

    @Override
    public void onUnbind(String serviceId, int errorCode, TaoBaseService.ExtraInfo extraInfo) {

    }

    @Override
    public void onSendData(String serviceId, String dataId, int errorCode, TaoBaseService.ExtraInfo extraInfo) {

    }

    @Override
    public void onResponse(String serviceId, String dataId, int errorCode, byte[] bytes, TaoBaseService.ExtraInfo extraInfo) {
        // Same path as onData: the payload of a response is also read as config.
        recvData(bytes);
    }

    /**
     * Bytes are decoded with the platform default charset. Null bytes throw here and are only
     * logged. Parsing runs later on the global executor, where a failed parse is logged too.
     */
    private void recvData(final byte[] bytes) {
        try {
            final String recvContent = new String(bytes);
            FLog.d("recvAccsData", recvContent);
            // The parse is queued instead of run inline, so the listener callback returns as soon
            // as the text is logged.
            GlobalExecutorService.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ConfigManager configManager = FCache.getGlobalConfigManager();
                    // In debug mode the pushed config is dropped before parsing, so it never
                    // reaches the config manager.
                    if (configManager.isDebugMode()){
                        return;
                    }
                    try {
                        MasterConfig config = JSON.parseObject(recvContent, MasterConfig.class);
                        // The "accs" label tells checkGrayConfig which channel delivered this
                        // config.
                        configManager.checkGrayConfig(config, "accs");
                    } catch (Throwable e) {
                        FLog.e("recvAccsData", e.getMessage(), e);
                    }
                }
            });
        } catch (Throwable e) {
            FLog.e("recvAccsData", e.getMessage(), e);
        }
    }
}
