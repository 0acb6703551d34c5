/*
 * Startup task for the pop-layer. It starts the monitoring first, then registers
 * PoplayerAccsService with the ACCS client under a fixed service id for the passed context. It
 * then creates the in-app push manager, registers a lifecycle callback on the application, and
 * resolves the Poplayer service from GetIt.
 */
package mivevan.android.poplayer;

import android.content.Context;
import android.util.Log;

import com.taobao.accs.client.GlobalClientInfo;

import mivevan.android.context.StaticContext;
import mivevan.android.getit.GetIt;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.poplayer.inapppush.InAppPushPoplayerManager;
import mivevan.android.poplayer.inapppush.PoplayerAccsService;
import mivevan.android.poplayer.utils.PopTrackUtils;

public class InitPoplayer implements InitTask {

    @Override
    public void execute(Context context) {
        // 先初始化监控
        PopTrackUtils.appMonitorInit();

        GlobalClientInfo.getInstance(context)
                .registerService("zenvelix-touch-inside-push",
                        PoplayerAccsService.class.getName());

        Log.d("InitPoplayer", "register ActivityLifecycle");
        // The returned instance is discarded, so this line matters only for what getInstance does
        // on first use; the same holds for the GetIt call at the end.
        InAppPushPoplayerManager.getInstance();
        PoplayerActivityLifecycleCallback poplayerActivityLifecycleCallback = new PoplayerActivityLifecycleCallback();
        StaticContext.getApplication()
                .registerActivityLifecycleCallbacks(poplayerActivityLifecycleCallback);
        GetIt.getService(Poplayer.class);
    }
}
