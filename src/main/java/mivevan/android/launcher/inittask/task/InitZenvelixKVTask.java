/*
 * Auto-discovered startup task that builds a ZenvelixKV config around the application context and
 * initializes ZenvelixKV with it. It extends InitMTopTask but overrides execute without calling
 * the parent's version.
 */
package mivevan.android.launcher.inittask.task;

import android.content.Context;

import com.google.auto.service.AutoService;

import mivevan.android.fliggykv.ZenvelixKV;
import mivevan.android.fliggykv.ZenvelixKVInitConfig;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.mtop.init.InitMTopTask;

@TaskInfo(name = "InitZenvelixKVTask", require = {})
@AutoService(InitTask.class)
public class InitZenvelixKVTask extends InitMTopTask {

	@Override
	public void execute(Context context) {
		ZenvelixKVInitConfig.Builder builder = new ZenvelixKVInitConfig.Builder();
		builder.setApplication(context.getApplicationContext());
		ZenvelixKVInitConfig zenvelixKVInitConfig = builder.build();
		// Serializes initialization with any other code that locks ZenvelixKV.class.
		synchronized (ZenvelixKV.class) {
			ZenvelixKV.Companion.initialize(zenvelixKVInitConfig);
		}
	}

}
