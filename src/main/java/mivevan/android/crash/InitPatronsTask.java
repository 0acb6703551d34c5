/*
 * Launch task that tracks the device CPU ABI and whether the OS brand reads "harmony", then on API
 * levels 26 to 30 starts the Patrons memory monitor. A listener copies the monitor settings from
 * the Orange "patrons" namespace into the "patrons_sp" preferences. The start-up reads them back
 * from there, with built-in defaults. A false read_patron_config in the same store, written by the
 * crash fuse in InitCrashTask, skips both the listener registration and the start-up. The tracking
 * steps and the start-up catch their own failures, so a failure there does not stop what follows.
 */
package mivevan.android.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.patronus.Patrons;
import com.google.auto.service.AutoService;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import app.bridge.TwoEntryMapFactory;
import app.bridge.ConcatDebugLogger;
import app.bridge.PrefsUtils;
import app.bridge.PrefixedBuilderFactory;

/**
 * 大内存检测初始化
 */
@TaskInfo(name = "InitPatronsTask", require = {})
@AutoService(InitTask.class)
public class InitPatronsTask implements InitTask {

    /**
     * 获取OS运行位数
     */
    private static String getCpuAbi() {
        SharedPreferences prefs = FSharedPreferences.getPreferences("cpu_arch_sp");
        String abi = prefs.getString("cpu_abi",null);
        // A stored value wins, so the ABI is worked out once and reused until the store is
        // cleared.
        if (!TextUtils.isEmpty(abi)) return abi;
        // The first entry of SUPPORTED_ABIS is the device's preferred ABI.
        String abiString = Build.SUPPORTED_ABIS[0];
        if (TextUtils.isEmpty(abiString)) {
            // Fallback when no ABI string is reported: any file under /system/lib64 whose name
            // contains "libc.so" means arm64-v8a, otherwise armeabi-v7a.
            File dir = new File("/system/lib64");
            boolean has64 = dir.exists()&&dir.isDirectory()&&dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.getName().contains("libc.so");
                }
            }).length>0;
            if(has64){
                abiString= "arm64-v8a";
            } else {
                abiString= "armeabi-v7a";
            }
        }
        // Stored before returning, so the next call takes the early return above.
        PrefsUtils.putString(prefs, "cpu_abi", abiString);
        return abiString;
    }

    @Override
    public void execute(Context context) {
        String key = "patrons";
        int sdk_int = Build.VERSION.SDK_INT;
        // 获取原生信息
        try {
            String abi = getCpuAbi();
            UniApi.getLogger().d("CpuArch", "abi: " + abi);
            Log.d("CpuArch", "abi: " + abi);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("abi", abi);
            UniApi.getUserTracker().trackCommitEvent("cpu_arch",
                    "initTask", params);

        } catch (Throwable e) {
            UniApi.getLogger().e("CPUArch", PrefixedBuilderFactory.newBuilder("get cpu arch error: ").append(e.toString()).toString());
        }
        boolean isHarmonyOS = false;
        try {
            // Looked up by reflection so the code runs on devices without this class; any failure
            // leaves isHarmonyOS false.
            final Class<?> hwBuildExClass = Class.forName("com.huawei.system.BuildEx");
            final Method getOsBrand = hwBuildExClass.getMethod("getOsBrand");
            final String manufacture = (String) getOsBrand.invoke(hwBuildExClass);
            // The brand is compared ignoring letter case.
            isHarmonyOS = "harmony".equalsIgnoreCase(manufacture);
        } catch (final Throwable ignore) {
        }

        // 获取 harmonyOS 信息
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("harmonyOs", isHarmonyOS ? "1" : "0");
            UniApi.getUserTracker().trackCommitEvent("trackHarmonyOs",
                    "initTask", params);
        } catch (Throwable e) {
            UniApi.getLogger().e("trackHarmonyOS", PrefixedBuilderFactory.newBuilder("trackHarmonyOS error").append(e.toString()).toString());
        }

        // Only API levels 26 through 30 inclusive reach the monitor; other versions return after
        // the tracking above.
        if (sdk_int >= 26 && sdk_int <= 30) {
            // 获取大内存监控配置
            SharedPreferences prefs = FSharedPreferences.getPreferences("patrons_sp");
            // The flag defaults to true, so only an explicit false from the crash fuse skips the
            // listener and the start-up.
            if (!prefs.getBoolean("read_patron_config",true)) {
                return;
            }
            // The listener writes to patrons_sp rather than calling Patrons, so new settings take
            // effect when the start-up next reads that store.
            OrangeConfig.e().h(new String[]{"patrons"}, new OConfigListener() {
                @Override
                public void onConfigUpdate(String namespace, Map<String, String> information) {
                    ConcatDebugLogger.logMessage("onConfigUpdate: ", namespace, UniApi.getLogger(), "InitPatronsWork");
                            // Updates for other namespaces are ignored.
                            if (TextUtils.equals(namespace, key)) {
                                String enable = OrangeConfig.e().b("patrons", "enable_patrons", "");
                                // An empty enable_patrons value leaves every stored setting
                                // untouched.
                                if (!TextUtils.isEmpty(enable)) {
                                    try {
                                        // All five values are parsed before the editor opens, so
                                        // one bad number throws first and nothing is written.
                                        boolean isEnable = Boolean.parseBoolean(enable);
                                        // These defaults match the ones the start-up uses when
                                        // patrons_sp has no value; change both together.
                                        float periodOfShrink = Float.parseFloat(OrangeConfig.e().b("patrons", "periodOfShrink", "0.76"));
                                        int shrinkStep = Integer.parseInt(OrangeConfig.e().b("patrons", "shrinkStep", "125"));
                                        int periodOfCheck = Integer.parseInt(OrangeConfig.e().b("patrons", "periodOfCheck", "30"));
                                        int lowerLimit = Integer.parseInt(OrangeConfig.e().b("patrons", "lowerLimit", "512"));

                                        // 将新配置存入缓存
                                        SharedPreferences.Editor edit = prefs.edit();
                                        edit.putBoolean("enable", isEnable);
                                        edit.putFloat("periodOfShrink", periodOfShrink);
                                        edit.putInt("shrinkStep", shrinkStep);
                                        edit.putInt("periodOfCheck", periodOfCheck);
                                        edit.putInt("lowerLimit", lowerLimit);
                                        edit.commit();
                                    } catch (Throwable e) {
                                        UniApi.getLogger().e("InitPatronsWork", e);
                                    }
                                }
                            }
                }
            }, true);

            // 启动大内存监控
            try {

                // 获取配置
                boolean isEnable = prefs.getBoolean("enable", true);
                // Enabled by default, so the monitor starts on a first launch before any setting
                // is stored.
                if (isEnable) {
                    Patrons.PatronsConfig config = new Patrons.PatronsConfig();
                    // Stored settings are copied into the config fields; with nothing stored, the
                    // defaults 0.76, 125, 30 and 512 apply.
                    config.b = prefs.getFloat("periodOfShrink", 0.76f);
                    config.c = prefs.getInt("shrinkStep", 125);
                    config.d = prefs.getInt("periodOfCheck", 30);
                    config.e = prefs.getInt("lowerLimit", 512);
                    // 启动
                    int code = Patrons.a(config);
                    // 埋点
                    HashMap<String, String> params = new HashMap<String, String>();
                    // The returned code is tracked as is; 0 is reported as enable and any other
                    // value as disable.
                    params.put("code", String.valueOf(code));
                    params.put("status", code == 0 ? "enable" : "disable");
                    UniApi.getUserTracker().trackCommitEvent("patrons",
                            "initTask", params);
                    UniApi.getLogger().d("patrons", "patrons start: " + config.toString());
                    Log.d("patrons", "patrons start: " + config.toString());
                } else {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("status", "disable");
                    // Code 1 with status disable reports a start switched off by configuration.
                    params.put("code", "1");
                    UniApi.getUserTracker().trackCommitEvent("patrons",
                            "initTask", params);
                    UniApi.getLogger().d("patrons", "patrons disable by orange config");
                    Log.d("patrons", "patrons disable by orange config");
                }

            } catch (Throwable e) {
                // 埋点和日志
                HashMap<String, String> params = TwoEntryMapFactory.newMap("code", "-1", "status", "disable");
                        // Code -1 marks a failure thrown while reading settings or starting the
                        // monitor.
                        UniApi.getUserTracker().trackCommitEvent("patrons",
                        "initTask", params);
                UniApi.getLogger().e("patrons", PrefixedBuilderFactory.newBuilder("patrons start failed: ").append(e.toString()).toString());
                Log.d("patrons", "patrons start failed: " + e.toString());
            }
        }
    }
}
