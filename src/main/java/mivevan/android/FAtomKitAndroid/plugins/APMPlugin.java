/*
 * Samples the app's performance every three seconds once the plugin is entered, and forwards page
 * open and close events. onInit registers the object as the static instance and as a PageStack
 * page listener. notifyEnter then starts one shared FPSUtil and a Timer whose task puts CPU time,
 * three memory figures, fps and NetworkPlugin's network entries into an AtomAPMData and dispatches
 * it through AtomEngine as "APMInfo". The task dispatches with the static instance, so onInit must
 * run before the first tick.
 */
package mivevan.android.FAtomKitAndroid.plugins;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.taobao.trip.atom.engine.AtomEngine;
import com.taobao.trip.atom.engine.AtomPlugin;

import mivevan.android.FAtomKitAndroid.AtomPluginInfo;
import mivevan.android.FAtomKitAndroid.PageStack;
import mivevan.android.FAtomKitAndroid.bean.AtomAPMData;
import mivevan.android.FAtomKitAndroid.utils.CpuUtil;
import mivevan.android.FAtomKitAndroid.utils.FPSUtil;
import mivevan.android.FAtomKitAndroid.utils.MemoryUtil;

import java.util.Timer;
import java.util.TimerTask;

@AtomPluginInfo(doMain = "AtomAPM")
@AutoService(AtomPlugin.class)
public class APMPlugin extends AtomPlugin implements PageStack.PageEventListener {

    /**
     * Set in onInit and used by the timer task as the source of each dispatch.
     */
    public static APMPlugin instance;

    /**
     * Holds the timer from the latest notifyEnter, which is cancelled before being replaced so
     * only one sampling task keeps running.
     */
    private Timer timer;

    private FPSUtil fpsUtil;

    @Override
    public void onInit(Application application) {
        instance = this;

        PageStack.getInstance().addPageEventListener(this);
    }

    @Override
    public void request(String function, Object params, ResponseListener responseListener) {

        super.request(function, params, responseListener);
    }

    @Override
    public void notifyEnter(Context context) {
        try {
            super.notifyEnter(context);

            // Started on the first entry and then read on every tick, so each fps value comes from
            // this one running FPSUtil.
            if (this.fpsUtil == null) {
                this.fpsUtil = new FPSUtil();
                this.fpsUtil.start();
            }
            final FPSUtil fpsUtil = this.fpsUtil;

            // A new MemoryUtil is built for each entry from the entering context, while the
            // FPSUtil is reused across entries.
            final MemoryUtil memoryUtil = new MemoryUtil(context);

            TimerTask task = new TimerTask() {

                @Override
                public void run() {
                    AtomAPMData apm = new AtomAPMData();

                    long cpu = CpuUtil.readCpuTime();
                    apm.cpu.add(AtomAPMData.APMItem.getAPMItemWithDataAndName(cpu, "cpu"));

                    // Indexes 0, 1 and 2 of the returned array are labelled deviceUsage, available
                    // and appUsage, in that order.
                    float[] memory = memoryUtil.getMemoryInfo();
                    apm.memory.add(AtomAPMData.APMItem.getAPMItemWithDataAndName(memory[0], "deviceUsage"));
                    apm.memory.add(AtomAPMData.APMItem.getAPMItemWithDataAndName(memory[1], "available"));
                    apm.memory.add(AtomAPMData.APMItem.getAPMItemWithDataAndName(memory[2], "appUsage"));

                    double fps = fpsUtil.getFps();
                    apm.fps.add(AtomAPMData.APMItem.getAPMItemWithDataAndName(fps, "fps"));
                    apm.network = NetworkPlugin.instance.useInfos;
                    AtomEngine.getInstance().dispatch(instance, "APMInfo", apm);
                    NetworkPlugin.instance.useInfos.clear();
                }
            };
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            // A delay of 0 takes the first sample at once, and a period of 3 * 1000 ms repeats it
            // every three seconds on the timer's own thread.
            timer.schedule(task, 0, 3 * 1000);
        } catch (Exception e) {
            // Only failures while setting up sampling land here, because the task itself runs
            // later on the timer thread, outside this try.
            Log.w("APMPlugin", e);
        }
    }

    @Override
    public Config getConfig() {
        Config config = new Config();
        config.group = "性能分析";
        config.icon = "https://img.example/imgextra/i2/O1CN01S7Wwi01mZOP5BFuxb_!!6000000004968-2-tps-40-40.png";
        config.name = "APM";

        return null;
    }

    @Override
    public void onPageStarted(PageStack.PageInfo pageInfo) {
        send("openPage", pageInfo);
    }

    @Override
    public void onPageDestroyed(String key, long duration) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("key", key);
        // The page's duration is sent under the key time, next to its key.
        jsonObject.put("time", duration);
        send("closePage", jsonObject);
    }
}
