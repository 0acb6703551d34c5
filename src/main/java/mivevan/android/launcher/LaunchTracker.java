/*
 * Receives per-task and launch-finished reports from the launch framework as maps. It writes each
 * report to the logger as a readable block and builds a flat string event from the same fields.
 * When the static reportEnabled flag is on, each event is sent to the user tracker 1500 ms later
 * on the tracker's own scheduler thread. In the process named after the package, onReport keeps
 * tasks whose run time exceeds 500, and onFinish lists them after the finish summary, which also
 * adds APM duration figures when they can be read.
 */
package mivevan.android.launcher;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.monitor.ProcedureGlobal;
import com.taobao.monitor.procedure.ProcedureImpl;
import com.taobao.monitor.procedure.ProcedureProxy;

import mivevan.android.launchman.LaunchmanApi;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class LaunchTracker implements LaunchmanApi.Tracker {

    /**
     * Raw task maps kept for the long-task listing; entries are added only in the main process.
     */
    private final List<Map> longTasks = new ArrayList<>();
    private final String processName;
    private String packageName;
    /**
     * The application's hashCode, a dot and the construction time in milliseconds, so all reports
     * from one tracker share an id.
     */
    private String launchId;
    /**
     * A single worker thread, so the delayed sends run one at a time.
     */
    private ScheduledExecutorService scheduler;
    /**
     * Static and read at report time, so setting it after the tracker is built still takes effect.
     */
    public static boolean reportEnabled = false;

    public LaunchTracker(Application application, String processName) {
        this.processName = processName;
        packageName = application.getPackageName();
        launchId = "" + application.hashCode() + "." + System.currentTimeMillis();
        scheduler = Executors.newSingleThreadScheduledExecutor();
    }

    @Override
    public void onReport(Map taskInfo) {
        StringBuilder builder = new StringBuilder();
        builder.append(">>> ").append("\n");
        builder.append("--------------------------------").append("\n");
        builder.append("任务名称：" + taskInfo.get("taskName")).append("\n");
        final Map event = new HashMap<>();
        // Each value is turned into text with "" +, so a missing key is stored as "null" rather
        // than left out.
        event.put("taskName", "" + taskInfo.get("taskName"));
        builder.append("任务类名：" + taskInfo.get("taskClass")).append("\n");
        event.put("taskClass", "" + taskInfo.get("taskClass"));
        builder.append("任务组名：" + taskInfo.get("taskGroup")).append("\n");
        event.put("taskGroup", "" + taskInfo.get("taskGroup"));
        builder.append("launchId：" + launchId).append("\n");
        event.put("launchId", "" + launchId);
        builder.append("线程信息：" + taskInfo.get("treadId")).append("\n");
        event.put("treadId", "" + taskInfo.get("treadId"));
        builder.append("进程信息：" + taskInfo.get("process")).append("\n");
        event.put("process", "" + taskInfo.get("process"));
        builder.append("依赖任务：" + taskInfo.get("requires")).append("\n");
        event.put("requires", "" + taskInfo.get("requires"));
        builder.append("是否成功：" + taskInfo.get("success")).append("\n");
        event.put("success", "" + taskInfo.get("success"));
        builder.append("等待时长：" + taskInfo.get("waitConsumed")).append("\n");
        event.put("waitConsumed", "" + taskInfo.get("waitConsumed"));
        builder.append("执行耗时：" + taskInfo.get("runConsumed")).append("\n");
        event.put("runConsumed", "" + taskInfo.get("runConsumed"));
        builder.append("排队次数：" + taskInfo.get("checkTimes")).append("\n");
        event.put("checkTimes", "" + taskInfo.get("checkTimes"));
        builder.append("启动时间：" + taskInfo.get("startTime")).append("\n");
        event.put("startTime", "" + taskInfo.get("startTime"));
        builder.append("开始时间：" + taskInfo.get("beginTime")).append("\n");
        event.put("beginTime", "" + taskInfo.get("beginTime"));
        builder.append("结束时间：" + taskInfo.get("endTime")).append("\n");
        event.put("endTime", "" + taskInfo.get("endTime"));
        // The error field appears in the log and in the event only when the key is present.
        if (taskInfo.containsKey("error")) {
            builder.append("错误信息：" + taskInfo.get("error")).append("\n");
            event.put("error", "" + taskInfo.get("error"));
        }
        builder.append("--------------------------------");
        UniApi.getLogger().w("LaunchInfo-task", builder.toString());

        if (reportEnabled) {
            // Sending is delayed by 1500 ms on the scheduler, so onReport returns without waiting
            // for the user tracker.
            scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    UniApi.getUserTracker().trackCommitEvent("LaunchInfo-task", null, event);
                }
            }, 1500L, TimeUnit.MILLISECONDS);
        }

        if (TextUtils.equals(packageName, processName)) {
            try {
                // runConsumed must be the text of an int: a missing value reads "null" and a
                // decimal such as "12.5" fails to parse, and both are caught here, so that task is
                // not kept. Example: "620" is kept, "500" is not.
                if (Integer.parseInt(String.valueOf(taskInfo.get("runConsumed"))) > 500) {
                    longTasks.add(taskInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFinish(Map finishInfo) {
        StringBuilder builder = new StringBuilder();
        builder.append(">>> \n---------------- 启动完成 ----------------\n");
        final Map event = new HashMap<>();
        builder.append("进程信息：" + finishInfo.get("process")).append("\n");
        // String.valueOf, like "" + in onReport, writes a missing value as "null".
        event.put("process", String.valueOf(finishInfo.get("process")));
        builder.append("启动类型：" + finishInfo.get("type")).append("\n");
        event.put("type", String.valueOf(finishInfo.get("type")));
        // isH5Launch is written as false whatever finishInfo holds.
        builder.append("isH5Launch：" + "false").append("\n");
        event.put("isH5Launch", "false");
        builder.append("阻塞耗时：" + finishInfo.get("blockConsumed")).append("\n");
        event.put("blockConsumed", String.valueOf(finishInfo.get("blockConsumed")));
        builder.append("可用耗时：" + finishInfo.get("usableConsumed")).append("\n");
        event.put("usableConsumed", String.valueOf(finishInfo.get("usableConsumed")));
        builder.append("结束耗时：" + finishInfo.get("finishConsumed")).append("\n");
        event.put("finishConsumed", String.valueOf(finishInfo.get("finishConsumed")));
        builder.append("检查次数：" + finishInfo.get("checkLaunchDoneTimes")).append("\n");
        event.put("checkLaunchDoneTimes", String.valueOf(finishInfo.get("checkLaunchDoneTimes")));
        builder.append("开始时间：" + finishInfo.get("startTime")).append("\n");
        event.put("startTime", String.valueOf(finishInfo.get("startTime")));
        builder.append("完成时间：" + finishInfo.get("launchDoneTime")).append("\n");
        event.put("launchDoneTime", String.valueOf(finishInfo.get("launchDoneTime")));
        builder.append("结束时间：" + finishInfo.get("finishTime")).append("\n");
        event.put("finishTime", String.valueOf(finishInfo.get("finishTime")));
        builder.append("-----------------------------------------");
        UniApi.getLogger().w("LaunchInfo-finish", builder.toString());

        try {
            // Any failure in this chain, such as a null or a failed cast, is caught below, and the
            // event then has neither launchId nor APM keys.
            Map dataSample = ((ProcedureImpl) ((ProcedureProxy) ProcedureGlobal.PROCEDURE_MANAGER.g()).t()).t().m();
            builder.setLength(0);
            builder.append(">>> \n---------------- APM统计 ----------------\n");
            builder.append("系统耗时：" + dataSample.get("systemInitDuration")).append("\n");
            builder.append("启动耗时：" + dataSample.get("appInitDuration")).append("\n");
            builder.append("可用耗时：" + dataSample.get("launchDuration")).append("\n");
            builder.append("-----------------------------------------");
            UniApi.getLogger().w("LaunchInfo-finish", builder.toString());

            event.put("launchId", String.valueOf(launchId));
            // String.valueOf gives "null" for a missing value, which is not empty, so only an
            // entry whose text is empty is skipped.
            if (!TextUtils.isEmpty(String.valueOf(dataSample.get("systemInitDuration")))) {
                event.put("APM系统耗时", String.valueOf(dataSample.get("systemInitDuration")));
            }
            if (!TextUtils.isEmpty(String.valueOf(dataSample.get("appInitDuration")))) {
                event.put("APM启动耗时", String.valueOf(dataSample.get("appInitDuration")));
            }
            if (!TextUtils.isEmpty(String.valueOf(dataSample.get("launchDuration")))) {
                event.put("APM可用耗时", String.valueOf(dataSample.get("launchDuration")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (reportEnabled) {
            // The finish event is sent whether or not the APM block succeeded.
            scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    UniApi.getUserTracker().trackCommitEvent("LaunchInfo-finish", null, event);
                }
            }, 1500L, TimeUnit.MILLISECONDS);
        }

        // Printed only in the main process, and only when some task passed the 500 threshold in
        // onReport.
        if (TextUtils.equals(packageName, processName) && !longTasks.isEmpty()) {
            Log.w("LaunchInfo-longtime", "\n---------------- 长耗时任务 ----------------\n");
            StringBuilder builder1 = new StringBuilder();
            for (Map task : longTasks) {
                // Reset for each task, so every log entry holds exactly one task.
                builder1.setLength(0);
                builder1.append(">>> ").append("\n")
                        .append("--------------------------------").append("\n");
                builder1.append("任务名称：" + task.get("taskName")).append("\n");
                builder1.append("任务组名：" + task.get("taskGroup")).append("\n");
                builder1.append("执行耗时：" + task.get("runConsumed")).append("\n");
                Log.w("LaunchInfo-longtime", builder1.toString() + "--------------------------------");
            }
        }
    }
}
