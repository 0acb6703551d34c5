/*
 * Startup task that initialises the FRemoter singleton with the context and then hands it the
 * global executor; it names InitDownloaderTask as required and is named by
 * InitDownloadRemoterTask.
 */
package com.zenvelix.android.so;

import android.content.Context;

import com.zenvelix.android.so.fremoter.FRemoter;
import com.google.auto.service.AutoService;

import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

@TaskInfo(name = "InitFRemoterTask", require = "InitDownloaderTask")
@AutoService(InitTask.class)
public class InitFRemoterTask implements InitTask {

    @Override
    public void execute(Context context) {

        FRemoter.getInstance().init(context);
        FRemoter.getInstance().executor = GlobalExecutorService.getInstance();

    }
}
