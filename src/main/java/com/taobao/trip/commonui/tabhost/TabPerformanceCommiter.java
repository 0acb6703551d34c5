/*
 * Reports home tab bundle load times to AppMonitor, tagging each report with the tab name,
 * success, and whether the load counts as a first load. A private SharedPreferences file keeps the
 * last app version and the last md5 seen for each bundle. The constructor opens that file and runs
 * the version check, which every later call depends on. A load counts as first when the bundle's
 * md5 changed or when the app version changed at construction time.
 */
package com.taobao.trip.commonui.tabhost;

import android.content.Context;
import android.content.SharedPreferences;
import android.taobao.atlas.bundleInfo.AtlasBundleInfoManager;
import android.taobao.atlas.bundleInfo.BundleListing;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.Utils;

public class TabPerformanceCommiter {
    /**
     * This stays fixed for the life of the instance, so after an upgrade every report from this
     * instance is marked as a first load.
     */
    private boolean isNewVersion;
    /**
     * This is assigned inside isNewVersionInstall during construction, and isFirstLoadBundle reads
     * it.
     */
    private SharedPreferences sf;
    private boolean hasRegister;

    public TabPerformanceCommiter(){
       isNewVersion = isNewVersionInstall();
    }

    public void commitTabLoadPerformace(String bundlName , boolean success , long cost){
        if(bundlName != null) {
            try {
                // Registration of the measure and dimensions happens once per instance, before
                // that instance's first commit.
                if (!hasRegister) {
                    hasRegister = true;
                    DimensionSet dimensionSet = DimensionSet.create().addDimension("tabName").addDimension("success").addDimension("firstLoad");
                    AppMonitor.register("common", "Android_HomeTab_load", MeasureSet.create().addMeasure("loadTime"), dimensionSet);
                }
                // This call also records the bundle's current md5 whenever it reports a first
                // load.
                boolean isFirstLoad = isFirstLoadBundle(bundlName);
                DimensionValueSet dimensionValueSet = DimensionValueSet.create();
                dimensionValueSet.setValue("tabName",bundlName);
                dimensionValueSet.setValue("success",success?"1":"0");
                dimensionValueSet.setValue("firstLoad",isFirstLoad?"1":"0");
                MeasureValueSet measureValueSet = MeasureValueSet.create();
                measureValueSet.setValue("loadTime",cost);
                String log = String.format("load tab bundle %s %s, cost %dms, isFirstLoad %b",bundlName,success?"success":"failed",cost,isFirstLoad);
                Log.e("OnLineMonitor",log);
                // The log line is written in every build, but the metric is committed only when
                // the application is not debuggable. Any exception from monitoring is swallowed.
                if(!Utils.isDebugable(StaticContext.application()))
                    AppMonitor.Stat.commit("common", "Android_HomeTab_load", dimensionValueSet, measureValueSet);
            }catch(Throwable e){
                //ignore
            }
        }
    }

    private boolean isNewVersionInstall(){
        Context context = StaticContext.application();
        sf = context.getSharedPreferences("home_tab_sp",Context.MODE_PRIVATE);
        String appLastVersion = sf.getString("app_version","");
        String appCurrentversion = Utils.GetAllAppVersion(context);
        // Example: if the stored version differs from the installed one, the result is true and
        // the installed version is saved, so a later construction compares equal and gets false.
        isNewVersion = !TextUtils.equals(appLastVersion,appCurrentversion);
        if(isNewVersion){
            sf.edit().putString("app_version",appCurrentversion).commit();
        }
        return isNewVersion;
    }

    private boolean isFirstLoadBundle(String bundlName){
        String md5 = "";
        // A bundle that Atlas has no info for is compared using an empty md5.
        BundleListing.BundleInfo info = AtlasBundleInfoManager.instance().getBundleInfo(bundlName);
        if(info!=null){
            md5 = info.getMd5();
        }
        String lastMd5 = sf.getString(bundlName,"");
        boolean hasNewBundle = !TextUtils.equals(md5,lastMd5);
        // Example: an unchanged md5 combined with isNewVersion true still yields a first load, and
        // the md5 is written again.
        boolean isFirstLoad = hasNewBundle || isNewVersion;
        if(isFirstLoad){
            sf.edit().putString(bundlName,md5).commit();
        }
        return isFirstLoad;
    }
}
