/*
 * Loads the native dexposed library once, during class initialization, only if
 * TaobaoApm.monitorEnabled is already true and the marker file exists; dexposedLoaded records
 * success and stays false on any thrown error.
 */
package com.taobao.apm.monitor;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.File;

public class HookMethod {
    public static boolean dexposedLoaded;
    static {
        ReportUtil.a(-990236323);
        try{
            if(TaobaoApm.monitorEnabled){
                if(new File("/sdcard/OnLineMonitorTest.txt").exists()){
                    System.loadLibrary("dexposed");
                    dexposedLoaded = true;
                }
            }

        }catch(Throwable e){
            // ignore
        }
    }
}
