/*
 * Runs one parameterised test per row, each row a Callable that reaches a platform service the way
 * the app does and returns a value compared with equals against the row's expected value.
 * Asynchronous rows hand a callback that fills a one-element array and then call await, which
 * pumps the main looper until that slot is set. A GatewayRule serves gateway answers from files in
 * its root, and setUp writes the answer for the serverless gateway API before every row. That
 * single answer serves both the mtop row and the fusion networkService row, so both expect
 * {"result":"kept"}.
 */
package mivevan.android.uniapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonservice.utils.FusionMessageTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.Callable;

import mivevan.android.context.StaticContext;
import mivevan.android.fcache.DomainManager;
import mivevan.android.fcache.PatchManager;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.getit.GetIt;
import mivevan.android.logger.AppLogger;
import mivevan.android.mtop.Callback;
import mivevan.android.mtop.Request;
import mivevan.android.mtop.Response;
import mivevan.android.mtop.ZenvelixMtop;
import mivevan.android.zenvelixWaterMark.WaterMarkNet;
import mtopsdk.server.GatewayRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The platform's services as the app reaches them (UniApi, GetIt, the fusion bus's "networkService"), each giving its
 * result; then the branches they rest on (unlisted host, refused patch).
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(application = Application.class)
public class PlatformServicesTest {

    /**
     * Rows are {label, call, expected}; expected is an Object because it may be a String, an
     * Integer (the domain level 2) or null (the unlisted host).
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> rows() {
        return Arrays.asList(new Object[][]{
                {"EnvironmentImpl", (Callable<Object>) () -> {
                    // The value is put before it is read in the same call, so the expected
                    // "RELEASE:p42" joins the environment constant with it.
                    UniApi.getEnvironment().putConfig("projectId", "p42");
                    return UniApi.getEnvironment().getEnvConstant() + ":" + UniApi.getEnvironment().getConfig("projectId");
                }, "RELEASE:p42"},
                {"LoggerImpl", (Callable<Object>) () -> {
                    UniApi.getLogger().e("PlatformServices", "boom");
                    // ShadowLog keeps android.util.Log entries by tag, and get(0) reads the first
                    // one logged under this tag.
                    return ShadowLog.getLogsForTag("PlatformServices").get(0).msg;
                }, "boom"},
                {"AppLoggerImpl", (Callable<Object>) () -> {
                    // The expected text "[mod] [seq:HTML7] hello x" shows the module and sequence
                    // prefixed and the format argument applied.
                    GetIt.getService(AppLogger.Builder.class).create("unicorn", "HTML7").e("mod", "hello %s", "x");
                    return ShadowLog.getLogsForTag("unicorn").get(0).msg;
                }, "[mod] [seq:HTML7] hello x"},
                {"FusionZenvelixMtop", (Callable<Object>) () -> {
                    WaterMarkNet.TrackerRequest request = new WaterMarkNet.TrackerRequest();
                    request.fcData = "{}";
                    Object[] answer = new Object[1];
                    // Success carries the data object of the answer file written in setUp, giving
                    // "ok:{"result":"kept"}"; a failure stores a "fail:" text that does not match.
                    GetIt.getService(ZenvelixMtop.class).<JSONObject>newCall(Request.of(request)).enqueue(new Callback<JSONObject>() {
                        @Override
                        public void onSuccess(Response<JSONObject> response) {
                            answer[0] = "ok:" + response.getData();
                        }

                        @Override
                        public void onFailure(Response<JSONObject> response) {
                            answer[0] = "fail:" + response;
                        }
                    });
                    // await gives null when neither callback ran in time, and the assertion then
                    // fails against the expected text.
                    return await(answer);
                }, "ok:{\"result\":\"kept\"}"},
                {"HttpService", (Callable<Object>) () -> {
                    FusionMessage message = new FusionMessage();
                    message.setService("networkService");
                    message.setActor("mtop_normal_sign");
                    message.setParam("api", "mtop.trip.serverless.api.gateway");
                    message.setParam("v", "2.0");
                    message.setParam("data", Collections.singletonMap("k", "v"));
                    Object[] answer = new Object[1];
                    message.setFusionCallBack(new FusionCallBack() {
                        @Override
                        public void onFailed(FusionMessage msg) {
                            answer[0] = "failed:" + msg.getErrorMsg();
                        }

                        @Override
                        public void onFinish(FusionMessage msg) {
                            // Only the data object of the response is kept, so the ret part of the
                            // gateway answer is left out of the comparison.
                            answer[0] = JSONObject.parseObject(String.valueOf(msg.getResponseData())).getJSONObject("data");
                        }
                    });
                    FusionBus.getInstance().dispatch(message);
                    return String.valueOf(await(answer));
                }, "{\"result\":\"kept\"}"},
                {"FusionBus fails a task that throws", (Callable<Object>) () -> {
                    FusionMessageTask task = new FusionMessageTask() {
                        @Override
                        public void run() {
                            // The task throws from run; the row expects the bus to report it
                            // through onFailed with error code 1 and message "process error".
                            throw new IllegalStateException("task failed");
                        }
                    };
                    Object[] answer = new Object[1];
                    task.setFusionCallBack(new FusionCallBack() {
                        @Override
                        public void onFailed(FusionMessage msg) {
                            answer[0] = msg.getErrorCode() + " " + msg.getErrorMsg();
                        }
                    });
                    FusionBus.getInstance().dispatch(task);
                    return await(answer);
                }, "1 process error"},
                {"DomainManagerImpl", (Callable<Object>) () -> DomainManager.getInstance().getWhite("https://h5.m.taobao.com/x").jsapi.level, 2},
                {"DomainManagerImpl unlisted host", (Callable<Object>) () -> DomainManager.getInstance().getWhite("https://h5.example.org/x"), null},
                {"PatchManagerImpl refuses a non-bsdiff patch", (Callable<Object>) () -> {
                    // A fresh temporary directory for each run, so the old, patch and output files
                    // of separate runs never share a path.
                    File dir = Files.createTempDirectory("patch").toFile();
                    File old = new File(dir, "old"), patch = new File(dir, "patch"), out = new File(dir, "new");
                    Files.write(old.toPath(), "v1".getBytes(StandardCharsets.UTF_8));
                    Files.write(patch.toPath(), "NOTADIFF".getBytes(StandardCharsets.UTF_8));
                    // Expected "false:false": the patch content is not a bsdiff patch, so
                    // applyPatch returns false and no output file is created.
                    return PatchManager.getInstance().applyPatch(old.getPath(), out.getPath(), patch.getPath()) + ":" + out.exists();
                }, "false:false"},
        });
    }

    /**
     * Polls up to 500 times, each time running the main looper's pending work and sleeping 10 ms,
     * so about 5 s at most; it returns as soon as the slot is non-null, letting callbacks posted
     * from other threads arrive.
     */
    private static Object await(Object[] answer) throws InterruptedException {
        for (int i = 0; i < 500 && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return answer[0];
    }

    private final Callable<Object> call;
    private final Object expected;

    /**
     * The rule's root directory holds one answer file per API, named by the API plus ".json", as
     * setUp writes it.
     */
    @Rule
    public GatewayRule answers = new GatewayRule();

    public PlatformServicesTest(String job, Callable<Object> call, Object expected) {
        this.call = call;
        this.expected = expected;
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The static context is set before any row reaches UniApi or GetIt.
        StaticContext.init(app);
        // An answer with ret SUCCESS::ok and data {"result":"kept"}, read by the two rows that
        // call this API.
        Files.write(new File(answers.getRoot(), "mtop.trip.serverless.api.gateway.json").toPath(),
                "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"result\":\"kept\"}}".getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void theServiceGivesItsResult() throws Exception {
        // An exception from the row's call propagates and fails the test.
        assertEquals(expected, call.call());
    }
}
