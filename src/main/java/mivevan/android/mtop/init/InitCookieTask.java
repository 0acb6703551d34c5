/*
 * Sets up the network CookieManager with the launch Context, as an InitTask registered through
 * AutoService that requires no other task.
 */
package mivevan.android.mtop.init;

import android.content.Context;

import anetwork.channel.cookie.CookieManager;

import com.google.auto.service.AutoService;

import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

@AutoService(InitTask.class)
@TaskInfo(name = "InitCookieTask", require = {})
public class InitCookieTask implements InitTask {
    @Override
    public void execute(Context context) {
        CookieManager.setup(context);
    }
}
