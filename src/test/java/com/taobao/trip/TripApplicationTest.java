package com.taobao.trip;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.taobao.trip.common.api.CodeFlowTracker;
import com.taobao.trip.common.util.StaticContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The other version's application class (not the manifest's; its crash SDK's native library is left out by
 * instrumenting AppPreLauncher): its start attaches the shared context and records itself first in the code flow.
 * Its launch task flows (initflow_*.json) are not in the project, so no task group follows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TripApplication.class, instrumentedPackages = "com.taobao.trip.AppPreLauncher")
public class TripApplicationTest {

    @Test
    public void itsStartAttachesTheContextAndRecordsItself() {
        assertSame(TripApplication.getInstance(), StaticContext.application());
        assertTrue(CodeFlowTracker.getInstance().toString(), CodeFlowTracker.getInstance().toString().contains("TripApplication"));
    }
}
