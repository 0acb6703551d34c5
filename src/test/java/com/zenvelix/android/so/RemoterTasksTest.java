/*
 * Serves a JSON file from the GatewayRule's root and registers it with FRemoter as a pre-download
 * under its MD5. It then runs only the three named tasks found in the block and idle launch
 * groups, in group order, and requires each one to report success. The recorded names must match
 * the listed order exactly, so a task that is missing, run twice or out of order fails the test.
 * The download finishes off the test thread, so the cache file is polled while the main looper is
 * drained.
 */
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

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.IdleTaskGroup;
import mivevan.android.launcher.inittask.MainBlockTaskGroup;
import mivevan.android.launchman.inittask.Task;
import mivevan.android.launchman.inittask.TaskGroup;
import mtopsdk.server.GatewayRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The remote-file tasks of the app's launch groups: the downloader set up and FRemoter started in the block group, then
 * the pre-download of every registered file in the idle group.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemoterTasksTest {

    @Rule
    public GatewayRule served = new GatewayRule();

    @Test
    public void theLaunchTasksDownloadAPreRegisteredFileIntoTheCache() throws Exception {
        byte[] content = "{\"city\":\"Hangzhou\"}".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(served.getRoot(), "city.json").toPath(), content);
        // The digest is read as an unsigned BigInteger (signum 1) and zero-padded to 32 hex
        // digits, so a digest whose first byte is zero still gives a full-length hex string.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(content)));
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.init(app);
        FRemoter.getInstance().addPreFile(
                new RemoteObject("city.json", served.getUrl() + "/city/1.0", md5));

        // As the app's launch runs them: the block group's, then the idle group's
        List<String> order = List.of("InitDownloaderTask", "InitFRemoterWork", "InitDownloadRemoterTask");
        List<String> ran = new ArrayList<>();
        // Groups are walked block first, then idle, matching the order list; tasks with other
        // names are skipped and never run.
        for (TaskGroup group : new TaskGroup[]{new MainBlockTaskGroup(), new IdleTaskGroup()}) {
            for (Task task : group.getTasks()) {
                if (order.contains(task.getName())) {
                    task.run(app);
                    // On failure the task's own error message is shown beside its name.
                    assertTrue(task.getName() + ": " + task.errorMessage, task.success);
                    ran.add(task.getName());
                }
            }
        }
        assertEquals(order, ran);

        File cached = new File(FRemoter.getInstance().getFileCachePath(), "city.json");
        // Polls up to 500 times at 10 ms, about five seconds, and idles the main looper each round
        // so callbacks posted by the download can run.
        for (int i = 0; i < 500 && !cached.isFile(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(cached.getPath(), cached.isFile());
        // Byte-for-byte equality checks that the cached file holds the served content, not only
        // that a file exists.
        assertArrayEquals(content, Files.readAllBytes(cached.toPath()));
    }
}
