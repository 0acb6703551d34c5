/*
 * On app launch, initialises app monitoring. When the app version differs from the one stored in
 * shared preferences, it rebuilds the private "h5app" directory from the bundled "h5cache" assets.
 * execute drives the order: check the version, wipe and recreate the directory, copy each asset
 * file into it, then store the current version. The version stored under "h5app_version" is the
 * only state carried between launches. It is written last, so a launch that stops before saving
 * repeats the reset next time.
 */
package com.taobao.trip.h5container.ui.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.update.AssetUtil;
import com.taobao.trip.common.util.AppLaunchedCallback;
import com.taobao.trip.common.util.FSharedPreferences;
import com.taobao.trip.common.util.FileUtil;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.h5container.log.LogHelper;
import com.taobao.trip.h5container.ui.monitor.MonitorUtils;

import java.io.File;
import java.io.FileOutputStream;

public class H5AppLaunchedReceiver extends AppLaunchedCallback {
    public static transient volatile IpChange $ipChange;
/**
 * Holds the app version for which assets were last copied.
 */
private SharedPreferences prefs = FSharedPreferences.getDefaultSharedPreferences();

    static {
        ReportUtil.a(-1460051759);
    }

    /**
     * When $ipChange is set, each method in this class forwards the call to it instead of running
     * its own body.
     */
    @Override
    public void execute(Context context) {
    	
    	IpChange ipChange=$ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            ipChange.ipc$dispatch("execute.(Landroid/content/Context;)V",new Object[]{this,context});
        }else{
            //appmonitor初始化
            MonitorUtils.appMonitorInit();
            if (isAppVersionChanged(context)) {
                //app版本变化，h5app目录设置为空
                resetH5AppDir(context); 
                //拷贝h5离线资源
                copyH5AppAssets(context);
                // Runs after reset and copy, so the version is recorded only once both have been
                // attempted; copy errors are logged, not rethrown.
                saveAppVersion(context);
            }

        }
    }

    private void resetH5AppDir(Context context) {
    	
    	IpChange ipChange=$ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            ipChange.ipc$dispatch("a.(Landroid/content/Context;)V",new Object[]{this,context});
        }else{
            // getDir creates the directory if it is absent. Its contents are deleted and the path
            // is recreated, so the copy has a target.
            File h5appDir = context.getDir("h5app",
                    Context.MODE_PRIVATE);
            FileUtil.delete(h5appDir);
            FileUtil.mkdirs(h5appDir.toString());
        }
    }

    private boolean isAppVersionChanged(Context context) {
    	
    	IpChange ipChange=$ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
        	return(Boolean)ipChange.ipc$dispatch("b.(Landroid/content/Context;)Z",new Object[]{this,context});
        }else{
            // A null context reports no change, so execute skips the reset. An empty saved value
            // (first launch) or any string mismatch counts as changed; for example, saved "1.2.0"
            // against current "1.3.0" gives true. Because only equality is checked, a downgrade
            // also triggers a reset.
            boolean isChanged = false;
            if (context != null) {
                String savedAppVersion = prefs.getString(
                        "h5app_version", "");

                String currentAppVersion = Utils.GetAllAppVersion(context);
                if (TextUtils.isEmpty(savedAppVersion)
                        || !savedAppVersion.equals(currentAppVersion)) {
                    isChanged = true;
                }
            }

            return isChanged;
        }

    }

    private void saveAppVersion(Context context) {
    	
    	IpChange ipChange=$ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            ipChange.ipc$dispatch("c.(Landroid/content/Context;)V",new Object[]{this,context});
        }else{
            String currentAppVersion = Utils.GetAllAppVersion(context);
            // commit writes synchronously, so the version is persisted before execute returns.
            prefs.edit().putString("h5app_version", currentAppVersion).commit();
        }

    }

    private void copyH5AppAssets(Context context) {
    	
    	IpChange ipChange=$ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            ipChange.ipc$dispatch("d.(Landroid/content/Context;)V",new Object[]{this,context});
        }else{
            try {
                AssetManager assetManager = context.getAssets();

                // Only names directly under h5cache are listed. Each is copied to a file of the
                // same name in the h5app directory. Any exception ends the loop and is logged,
                // leaving later files uncopied.
                String[] files = assetManager.list("h5cache");
                for (int i = 0; i < files.length; i++) {
                    String targetFile = String.format("%s/%s", getH5AppDir(context),
                            files[i]);
                    FileUtil.copy(AssetUtil.getInputStream(String.format("h5cache/%s", files[i])),
                            new FileOutputStream(targetFile));

                }
            } catch (Exception e) {
                LogHelper.e("copyH5appToFilesDir", e.getMessage(), e);
            }
        }

    }

    /**
     * Returns the same directory that resetH5AppDir clears; getDir also creates it when missing.
     */
    public String getH5AppDir(Context context) {
    	
    	IpChange ipChange=$ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
        	return(String)ipChange.ipc$dispatch("getH5AppDir.(Landroid/content/Context;)Ljava/lang/String;",new Object[]{this,context});
        }else{
            return context.getDir("h5app",
                    Context.MODE_PRIVATE).toString();
        }

    }

}
