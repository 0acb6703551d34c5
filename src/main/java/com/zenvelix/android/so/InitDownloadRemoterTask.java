/*
 * Startup task, registered through AutoService, that triggers FRemoter's pre-download; its require
 * attribute names InitFRemoterTask, which initialises that same singleton.
 */
package com.zenvelix.android.so;

import android.content.Context;

import com.zenvelix.android.so.fremoter.FRemoter;
import com.google.auto.service.AutoService;

import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

@TaskInfo(name = "InitDownloadRemoterTask", require = "InitFRemoterTask")
@AutoService(InitTask.class)
public class InitDownloadRemoterTask implements InitTask {

    @Override
    public void execute(Context context) {
        FRemoter.getInstance().preDownload();
    }
}
