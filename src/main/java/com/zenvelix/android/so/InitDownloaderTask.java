/*
 * Startup task that fills the downloader's static Configuration with logging, threading,
 * monitoring, DNS, cloud-config, connection and priority implementations, then ties FileSync
 * downloads to APM events. Its require attribute names InitSecurityTask, and InitFRemoterTask in
 * turn names this task.
 */
package com.zenvelix.android.so;

import android.content.Context;

import com.google.auto.service.AutoService;
import com.taobao.application.common.Apm;
import com.taobao.application.common.ApmManager;
import com.taobao.downloader.Configuration;
import com.taobao.downloader.adapter.CloundConfigAdapterImpl;
import com.taobao.downloader.adapter.DnsServiceImpl;
import com.taobao.downloader.adapter.MonitorImpl;
import com.taobao.downloader.adapter.PriorityManager;
import com.taobao.downloader.adapter.TLogImpl;
import com.taobao.downloader.adapter.ThreadImpl;
import com.taobao.downloader.download.anet.ANetConnection;
import com.taobao.downloader.manager.PriorityTaskManager;
import com.taobao.downloader.sync.FileSyncApp;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

@TaskInfo(name = "InitDownloaderTask", require = "InitSecurityTask")
@AutoService(InitTask.class)
public class InitDownloaderTask implements InitTask {

    @Override
    public void execute(Context context) {

        Configuration.logDebugEnabled = EnvironUtils.isDebuggable();
        // Every setting is a static field, so this configuration is process-wide and running the
        // task again would replace the previous objects.
        Configuration.sContext = context;
        Configuration.bizPriManager = new PriorityManager();
        Configuration.threadExecutor = new ThreadImpl();
        Configuration.logger = new TLogImpl();
        Configuration.monitor = new MonitorImpl();
        Configuration.dnsService = new DnsServiceImpl();
        Configuration.cloundConfigAdapter = new CloundConfigAdapterImpl();
        Configuration.dlConnectionClazz = ANetConnection.class;
        Configuration.taskManager = new PriorityTaskManager();

        // A single FileSyncApp is shared by all events this listener receives: event 2 stops its
        // downloads, event 50 starts them, and every other event is ignored.
        ApmManager.addApmEventListener(new Apm.OnApmEventListener() {
            public FileSyncApp fileSyncApp = new FileSyncApp();
            @Override
            public void onEvent(int event) {
                switch (event) {
                    case 2:
                        fileSyncApp.stopDownload();
                        break;
                    case 50:
                        fileSyncApp.startDownload();
                        break;
                }
            }
        });
    }
}
