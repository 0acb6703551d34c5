/*
 * Registers a work by class name in a WorksSet, queues it for the Application stage on the pool
 * thread, runs that stage, and waits for the work to count down its latch. The work is named to
 * the manager only through its class name in InitWorkInfo.
 */
package com.zenvelix.initflow.core.internel;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zenvelix.initflow.api.InitWork;
import com.zenvelix.initflow.api.InitWorkInfo;
import com.zenvelix.initflow.core.InitThread;
import com.zenvelix.initflow.core.Stage;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The init flow's stages run the works registered for them on their threads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StageManagerTest {

    public static class CountingWork implements InitWork {
        /**
         * Static, because the test never holds the running instance and can only see the run
         * through shared state; a count of one means a single run releases the wait.
         */
        static final CountDownLatch ran = new CountDownLatch(1);

        @Override
        public void excute() {
            ran.countDown();
        }
    }

    @Test
    public void aPoolWorkRunsWhenItsStageRuns() throws InterruptedException {
        InitWorkInfo info = new InitWorkInfo();
        info.workName = "counting";
        info.className = CountingWork.class.getName();
        WorksSet worksSet = new WorksSet();
        worksSet.addWorksSet(Collections.singletonMap("counting", info));
        StageManager stageManager = new StageManager(worksSet);
        StageWorkInfo workInfo = new StageWorkInfo();
        workInfo.stage = Stage.Application;
        workInfo.thread = InitThread.Pool;
        workInfo.workName = "counting";
        stageManager.addQueue(workInfo);

        stageManager.excute(Stage.Application);

        // Pool works run off the test thread, so the test waits up to five seconds; await returns
        // false on timeout and the assertion fails.
        assertTrue(CountingWork.ran.await(5, TimeUnit.SECONDS));
    }
}
