/*
 * Launch callback whose only work is calling PushService.getInstance; the returned instance is not
 * kept.
 */
package mivevan.android.launcher.inittask;

import android.content.Context;

import com.taobao.trip.common.util.AppLaunchedCallback;
import com.taobao.trip.commonservice.evolved.push.PushService;

public class InitPushWork extends AppLaunchedCallback {
    @Override
    public void execute(Context content) {
        PushService.getInstance();
    }
}
