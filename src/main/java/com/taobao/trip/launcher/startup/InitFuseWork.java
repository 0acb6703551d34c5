/*
 * Startup step that reads a flag from a Fuse built on the context. Only when the flag is "1" does
 * it pass launcher, crash_fuse and 1.0 to AppMonitor.Counter.a and then reset the fuse.
 */
package com.taobao.trip.launcher.startup;

import android.content.Context;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.trip.common.util.AppLaunchedCallback;
import com.taobao.trip.launcher.Fuse;

public class InitFuseWork extends AppLaunchedCallback{

    @Override
    public void execute(Context application){
        checkCrashFuse(application);
    }

    private void checkCrashFuse(final Context context){
        Fuse fuse = new Fuse(context);
        if("1".equals(fuse.getFlag())){
            //使用AppMonitor上报启控闸信息
            AppMonitor.Counter.a("launcher","crash_fuse",1.0);
            fuse.reset();
        }
    }
}
