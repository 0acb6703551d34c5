/*
 * Checks that each platform launch task runs and leaves its effect. Each row gives a task name, a
 * Callable that reads the task's effect, and the expected value. launchOnce does all the work once
 * per class, guarded by the static RUN being empty. It writes the config file and the gateway's
 * answer, records tracker events, and runs the four main-process groups in order, each task as
 * nextTask releases it. It then evaluates every row's Callable once into EFFECTS. Each
 * parameterized test only reads these shared maps. It asserts that its task ran without error and
 * that the recorded effect equals the row's expected value.
 */
package mivevan.android.launcher.inittask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.ali.alihadeviceevaluator.util.Global;
import com.alibaba.motu.tbrest.SendService;
import com.taobao.accs.client.GlobalClientInfo;
import com.taobao.agoo.TaobaoMessageIntentReceiverService;
import com.taobao.phenix.intf.Phenix;
import com.ut.mini.UTTracker;
import com.ut.mini.module.trackerlistener.UTTrackerListener;
import com.ut.mini.module.trackerlistener.UTTrackerListenerMgr;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import anet.channel.GlobalAppRuntimeInfo;
import anetwork.channel.cookie.CookieManager;
import mivevan.android.common.utils.ReflectionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.fcache.FCache;
import mivevan.android.fcache.utils.FCacheUtil;
import mivevan.android.jsbridge.Fbridge;
import mivevan.android.launchman.inittask.Task;
import mivevan.android.launchman.inittask.TaskGroup;
import mivevan.android.poplayer.inapppush.PoplayerAccsService;
import mivevan.android.uniapi.UniApi;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.server.GatewayRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The platform's launch tasks, run by the main process's groups as the launch runs them (each once its requires are
 * done, the idle group once a page is up), each giving its effect: the service, setting or state it sets up.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // a sandbox of its own: the launch sets up once-per-process state
public class PlatformLaunchTasksTest {

    /**
     * Task by name for every task the groups ran; being non-empty also marks that the launch has
     * already happened.
     */
    static final Map<String, Task> RUN = new HashMap<>();
    /**
     * Row name to the value its Callable returned, or the exception's text, so a failed probe
     * shows in the assertion message.
     */
    static final Map<String, Object> EFFECTS = new HashMap<>();
    /**
     * A copy-on-write list, so tracker sends from any thread can add while a row's check reads it.
     */
    static final List<String> EVENTS = new CopyOnWriteArrayList<>();
    /** The gateway's answer to the paste analysis get_poi_analyse asks for, the one API the offline cache names. */
    static final String POI = "mtop.alitrip.tripwjourprod.jourplannew.paste.query";
    /**
     * Served by the gateway for POI; the cache row expects exactly this text after "ok:".
     */
    static final String POI_ANSWER = "{\"api\":\"" + POI + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::调用成功\"],\"data\":{\"title\":\"西湖\"}}";

    /** The application the launch ran in (Robolectric gives each test its own). */
    private static Application app() {
        // Valid only after launchOnce has called StaticContext.init with the Robolectric
        // application.
        return StaticContext.getApplication();
    }

    /**
     * Names each test by its task, the first column.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> rows() {
        // Also called by launchOnce to evaluate the effects, so each call builds fresh Callables.
        return Arrays.asList(new Object[][]{
                {"InitConfigCenterTask", (Callable<Object>) () -> UniApi.getConfigCenter().getString("platform_launch", "mode", "none"), "on"},
                {"InitMTopTask", (Callable<Object>) () -> Objects.equals(Mtop.getInstance("INNER").getTtid(), UniApi.getEnvironment().getTtid()), true},
                {"InitStrategyCenterTask", (Callable<Object>) () -> GlobalAppRuntimeInfo.getContext() == app(), true},
                {"InitCookieTask", (Callable<Object>) () -> {
                    // Writes then reads back a cookie; the value survives only if the cookie task
                    // set up the cookie manager.
                    CookieManager.setCookie("http://127.0.0.1/", "sid=42");
                    return CookieManager.getCookie("http://127.0.0.1/");
                }, "sid=42"},
                {"InitCrashTask", (Callable<Object>) () -> Thread.getDefaultUncaughtExceptionHandler().getClass().getName()
                        .startsWith("com.alibaba.motu.crashreporter.MotuCrashReporter"), true},
                {"InitPatronsTask", (Callable<Object>) () -> EVENTS.contains("cpu_arch") && EVENTS.contains("trackHarmonyOs"), true},
                {"InitPushWork", (Callable<Object>) () -> ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                        .getNotificationChannel("zenvelix_default_channel").getName(), "订单通知"},
                // the page-name hook on the image loader's flow monitor, found as the task finds the monitor
                {"InitPhenixTask", (Callable<Object>) () -> Phenix.v().getContext() == app() && ReflectionUtils.getFieldValue(
                        ReflectionUtils.getFieldValue(Phenix.v(), "mImageFlowMonitor"), "navigationInfoObtainer") != null, true},
                {"InitTBRestTask", (Callable<Object>) () -> SendService.b().a == app(), true},
                {"InitAliHardwareTask", (Callable<Object>) () -> Global.application == app(), true},
                {"InitFCacheConfigTask", (Callable<Object>) () -> FCache.sharedConfigManager != null
                        && FCacheUtil.getMasterUrl().startsWith("http://127.0.0.1:8090/"), true},
                // the push intent service hands a push on to the app's own service, which the ACCS set-up names
                {"InitAccsTask", (Callable<Object>) () -> {
                    // Hands a push with an empty body to the push receiver service; the check is
                    // which service it starts next.
                    Robolectric.buildService(TaobaoMessageIntentReceiverService.class, new Intent().putExtra("body", "{}"))
                            .create().startCommand(0, 1);
                    return shadowOf(app()).getNextStartedService().getComponent().getClassName();
                }, "com.taobao.trip.merchant.TaobaoIntentService"},
                // the in-app push service the pop layer registers with ACCS is a service of the app
                {"InitPoplayer", (Callable<Object>) () -> app().getPackageManager().getServiceInfo(new ComponentName(app(),
                        GlobalClientInfo.getInstance(app()).getService(PoplayerAccsService.POPLAYER_ACCS_SERVICE_ID)), 0).name,
                        PoplayerAccsService.class.getName()},
                // a page's call through the gateway actor is kept for the API the config center names, and only for it
                {"InitZenvelixCacheWork", (Callable<Object>) () -> {
                    // A set-up activity serves as the page the bridge calls are made from.
                    Activity page = Robolectric.buildActivity(Activity.class).setup().get();
                    Fbridge.call(page, "set_clipboard", "{\"data\":\"西湖\"}");
                    // Puts text on the clipboard, then asks for its analysis, which makes the
                    // gateway call for POI that the cache work is expected to keep.
                    Fbridge.call(page, "get_poi_analyse", "{}");
                    // The cached POI answer gives "ok:" plus POI_ANSWER; the unlisted city API
                    // gives a bare "ok:", and the space joins them.
                    return Fbridge.call(page, "get_mtop_cache", "{\"mtop_name\":\"" + POI + "\",\"mtop_version\":\"1.0\"}")
                            + " " + Fbridge.call(page, "get_mtop_cache", "{\"mtop_name\":\"mtop.trip.city.get\",\"mtop_version\":\"1.0\"}");
                }, "ok:" + POI_ANSWER + " ok:"},
        });
    }

    private final String task;
    /**
     * Only the name and the expected value are kept; launchOnce runs the row's Callable itself.
     */
    private final Object expected;

    public PlatformLaunchTasksTest(String task, Callable<Object> effect, Object expected) {
        this.task = task;
        this.expected = expected;
    }

    /**
     * The local gateway whose root directory holds the answer files, one per API name.
     */
    @Rule
    public GatewayRule gateway = new GatewayRule();

    @Before
    public void launchOnce() throws Exception {
        // Later parameter instances reuse the first launch, since launch state is set once per
        // process.
        if (!RUN.isEmpty()) {
            return;
        }
        // Must come before app() or any task runs, as both read StaticContext.
        StaticContext.init(RuntimeEnvironment.getApplication());
        // Config center input: platform_launch.mode "on" for the config row, and an offline list
        // naming only POI for the cache row.
        Files.write(new File(app().getFilesDir(), "orange_config.json").toPath(),
                ("{\"platform_launch\":{\"mode\":\"on\"},\"zenvelix_common_offline_config\":{\"enable\":\"true\","
                        + "\"mtoplist\":[{\"api\":\"" + POI + "\",\"v\":\"1.0\"}]}}").getBytes(StandardCharsets.UTF_8));
        // The file name is the API name plus ".json".
        Files.write(new File(gateway.getRoot(), POI + ".json").toPath(), POI_ANSWER.getBytes(StandardCharsets.UTF_8));
        // Records each event's ARG1, so the patrons row can look for the two event names it
        // expects.
        UTTrackerListenerMgr.getInstance().registerListener(new UTTrackerListener() {
            @Override
            public String trackerListenerName() {
                return "platform_launch_test";
            }

            @Override
            public void send(UTTracker tracker, Map<String, String> fields) {
                EVENTS.add(String.valueOf(fields.get("ARG1")));
            }
        });
        // Finished task name to class name; nextTask reads it to release only tasks whose requires
        // are done.
        Map<String, String> done = new HashMap<>();
        // Same order as the launch: core, block, pre-run, then idle.
        for (TaskGroup group : new TaskGroup[]{new MainCoreTaskGroup(), new MainBlockTaskGroup(),
                new PreRunTaskGroup(), new IdleTaskGroup()}) {
            if (group instanceof IdleTaskGroup) {
                // the launch runs the idle group after launch is done, with the user's page up
                Robolectric.buildActivity(Activity.class).setup();
            }
            // prepare comes before the first nextTask of each group.
            group.prepare();
            // Null means no task is ready, either because all have run or because some requires
            // are still unmet.
            for (Task next; (next = group.nextTask(done)) != null; ) {
                next.run(app());
                done.put(next.getName(), next.getClassName());
                RUN.put(next.getName(), next);
            }
        }
        // Runs only after every group has finished, so each effect sees the whole launch.
        for (Object[] row : rows()) {
            try {
                // A Callable that throws does not stop the others; its exception text is stored
                // instead of a value.
                EFFECTS.put((String) row[0], ((Callable<?>) row[1]).call());
            } catch (Exception e) {
                EFFECTS.put((String) row[0], e.toString());
            }
        }
    }

    @Test
    public void theTaskRunsAndGivesItsEffect() throws Exception {
        Task run = RUN.get(task);
        // The message names the task and either "not run" or the task's own error message.
        assertTrue(task + ": " + (run == null ? "not run" : run.errorMessage), run != null && run.success);
        assertEquals(expected, EFFECTS.get(task));
    }
}
