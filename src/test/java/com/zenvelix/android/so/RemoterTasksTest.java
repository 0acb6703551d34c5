package com.zenvelix.android.so;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.zenvelix.android.so.fremoter.FRemoter;
import com.zenvelix.android.so.fremoter.RemoteObject;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

import mivevan.android.context.StaticContext;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;
import mtopsdk.server.GatewayRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The remote-file tasks are registered init tasks, each requiring the one before: the downloader set up, FRemoter
 * started, then the pre-download of every registered file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemoterTasksTest {

    @Rule
    public GatewayRule served = new GatewayRule();

    @Test
    public void theRegisteredTasksDownloadAPreRegisteredFileIntoTheCache() throws Exception {
        byte[] content = "{\"city\":\"Hangzhou\"}".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(served.getRoot(), "city.json").toPath(), content);
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(content)));
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.init(app);
        FRemoter.getInstance().addPreFile(
                new RemoteObject("city.json", served.getUrl() + "/city/1.0", md5));

        // In the order of their requires
        List<String> order = List.of("InitDownloaderTask", "InitFRemoterTask", "InitDownloadRemoterTask");
        List<String> ran = new ArrayList<>();
        for (String name : order) {
            for (InitTask task : ServiceLoader.load(InitTask.class)) {
                TaskInfo info = task.getClass().getAnnotation(TaskInfo.class);
                if (info != null && name.equals(info.name())) {
                    task.execute(app);
                    ran.add(name);
                }
            }
        }
        assertEquals(order, ran);

        File cached = new File(FRemoter.getInstance().getFileCachePath(), "city.json");
        for (int i = 0; i < 500 && !cached.isFile(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(cached.getPath(), cached.isFile());
        assertArrayEquals(content, Files.readAllBytes(cached.toPath()));
    }
}
