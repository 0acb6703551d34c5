/*
 * Tests failure answers of the older fusion bus. send builds a message for a service key and an
 * actor key and sends it through the bus. It then polls the main looper until onFailed records the
 * error code, message and description, and returns them as one string, or null after about three
 * seconds. The nested BrokenInitActor and its annotated BrokenInitService show that an actor whose
 * init throws does not serve; that case is checked by calling the service directly.
 */
package com.taobao.trip.common.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.taobao.trip.common.api.annotation.Actor;
import com.taobao.trip.common.api.annotation.Service;
import com.taobao.trip.common.util.StaticContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The older fusion bus: what a sender gets when no service or actor takes its message. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FusionBusTest {

    @Before
    public void attach() {
        // Attaches the test application as the shared context before each test, because the plain
        // Application configured above runs none of the app's start code.
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
    }

    private static String send(String service, String actor) throws Exception {
        FusionMessage message = new FusionMessage();
        message.setService(service);
        message.setActor(actor);
        // A one-element array lets the anonymous callback store a result that the enclosing method
        // reads.
        String[] failed = new String[1];
        message.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFailed(FusionMessage msg) {
                failed[0] = msg.getErrorCode() + " " + msg.getErrorMsg() + " " + msg.getErrorDesp();
            }
        });
        FusionBus.getInstance(null).sendMessage(message);
        // Polls up to 300 times, idling the looper and sleeping 10 ms each time, because onFailed
        // may arrive later on the main looper or another thread.
        for (int i = 0; i < 300 && failed[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return failed[0];
    }

    @Test
    public void aKeyWithNoServiceOrAnActorTheServiceLacksFails() throws Exception {
        // An unknown service gives code 1. A known service without the named actor gives code 7
        // with a description naming the actor.
        assertEquals("1 params error params error", send("no_such_service", "anything"));
        assertEquals("7 system error [no_such_actor] actor is null.", send("networkService", "no_such_actor"));
    }

    /** An actor that serves every message, but whose init fails. */
    public static class BrokenInitActor extends FusionActor {
        @Override
        public void init(Context context) {
            throw new IllegalStateException("init failed");
        }

        @Override
        public boolean processFusionMessage(FusionMessage message) {
            message.setResponseData("served");
            return true;
        }
    }

    /**
     * Maps the actor name brokenInit to BrokenInitActor; the message below asks for that name.
     */
    @Service(actorList = @Actor(name = "brokenInit", value = BrokenInitActor.class))
    public static class BrokenInitService extends FusionService {
    }

    @Test
    public void anActorWhoseInitFailsIsNotUsedAndTheMessageGetsError7() {
        FusionMessage message = new FusionMessage("brokenInitService", "brokenInit");
        // Called without the bus. The actor would set "served" as its response, so a null response
        // shows it was never used.
        new BrokenInitService().processFusionMessage(message);
        assertEquals(7, message.getErrorCode());
        assertNull(message.getResponseData());
    }
}
