/*
 * App-launch task that creates the monitor singleton and runs init, which starts monitoring when
 * the remote switch allows it.
 */
package mivevan.android.network_monitor;

import android.content.Context;

import com.taobao.trip.common.util.AppLaunchedCallback;

public class InitNetworkMonitorTask extends AppLaunchedCallback {
    @Override
    public void execute(Context context) {
        FNetBandWidthMonitor.getInstance().init();
    }
}
