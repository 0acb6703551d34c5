/*
 * Startup step that configures the global uploader. It stores the context, maps the environment to
 * a numeric code, and registers that code together with the app key. It then installs a dependency
 * built from an environment object carrying the same code.
 */
package com.taobao.trip.launcher.startup;

import android.content.Context;

import com.taobao.trip.common.api.EnvironmentManager;
import com.taobao.trip.common.api.IEnvironment;
import com.taobao.trip.common.util.AppLaunchedCallback;
import com.brinoro.export.UploaderGlobal;
import com.brinoro.portal.UploaderDependencyImpl;
import com.brinoro.portal.UploaderEnvironmentImpl2;

public class InitArupWork extends AppLaunchedCallback {
    @Override
    public void execute(Context context) {
        initUploader(context);
    }

    private void initUploader(Context context) {
        IEnvironment environment = EnvironmentManager.getInstance().getEnvironment();
        UploaderGlobal.setContext(context);
        int ttidEnv = 0;
        // PRECAST gives 1 and DAILY2 gives 2; DAILY is not listed, so like RELEASE and any other
        // name it stays 0.
        switch (environment.getEnvironmentName()) {
            case PRECAST:
                ttidEnv = 1;
                break;
            case DAILY2:
                ttidEnv = 2;
                break;
            case RELEASE:
            default:
                break;
        }
        UploaderGlobal.putElement(ttidEnv, environment.getAppKey());
        // The environment object gets the same code that was passed to putElement, so both
        // registrations use the same environment.
        UploaderEnvironmentImpl2 environmentImpl = new UploaderEnvironmentImpl2(context);
        environmentImpl.setEnvironment(ttidEnv);
        UploaderGlobal.putDependency(new UploaderDependencyImpl(context, environmentImpl));
    }

}
