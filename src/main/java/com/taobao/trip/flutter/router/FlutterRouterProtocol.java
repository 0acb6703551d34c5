/*
 * Runs as the "FlutterInit" work of the "merchant_flutter" bundle, and its only step initialises
 * FlutterStateKeeper with the source tag "init_flow".
 */
package com.taobao.trip.flutter.router;

import com.zenvelix.initflow.annotation.InitFlow;
import com.zenvelix.initflow.api.InitWork;

@InitFlow(bundleId = "merchant_flutter", workName = "FlutterInit")
public class FlutterRouterProtocol implements InitWork {

    private final static String TAG = FlutterRouterProtocol.class.getSimpleName();

    @Override
    public void excute() {
        FlutterStateKeeper.getInstance().init("init_flow");
    }
}
