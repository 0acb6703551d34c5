/*
 * Sets up the downloader library when the app starts. It fills the static Configuration fields
 * with the context, a debug-logging flag and adapter objects: priority, threads, logging,
 * monitoring, DNS, cloud config, the ANet connection class and a priority task manager. It then
 * registers an APM event listener that holds one FileSyncApp. APM event 50 starts that
 * FileSyncApp's download, and event 2 stops it.
 */
package com.taobao.trip.launcher.startup;

import android.content.Context;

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
import com.taobao.trip.common.util.AppLaunchedCallback;
import com.taobao.trip.common.util.Utils;

public class InitDownloaderWork extends AppLaunchedCallback{


    public InitDownloaderWork(){
    }

    @Override
    public void execute(Context context) {
        // Debug logging in the downloader is on only when the app is debuggable.
        Configuration.logDebugEnabled = Utils.isDebugable(context);
        Configuration.sContext = context;
        Configuration.bizPriManager = new PriorityManager();
        Configuration.threadExecutor = new ThreadImpl();
        Configuration.logger = new TLogImpl();
        Configuration.monitor = new MonitorImpl();
        Configuration.dnsService = new DnsServiceImpl();
        Configuration.cloundConfigAdapter = new CloundConfigAdapterImpl();
        Configuration.dlConnectionClazz = ANetConnection.class;
        Configuration.taskManager = new PriorityTaskManager();
        // The listener is registered after every Configuration field is set.
        ApmManager.addApmEventListener(new Apm.OnApmEventListener() {
            // One FileSyncApp per listener, so the start and stop events act on the same object.
            public FileSyncApp fileSyncApp = new FileSyncApp();
            @Override
            public void onEvent(int event) {
                // Event codes other than 50 and 2 are ignored.
                switch (event) {
                    case 50:
                        fileSyncApp.startDownload();
                        break;
                    case 2:
                        fileSyncApp.stopDownload();
                        break;
                }
            }
        });
    }
}
