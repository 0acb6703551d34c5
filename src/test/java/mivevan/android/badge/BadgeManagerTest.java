/*
 * Tests the badge manager against a local gateway. Setup writes the badge query's answer, a count
 * of 3 for node "Titlebar_*", into the rule's root and signs in a session. The first test builds
 * the nav bar's more component on a page, polls until its badge view is visible, then clears the
 * node and expects the view to be gone. The second test repeats, many times over, a race between
 * two threads adding listeners to the same new node, then notifies the node once and expects both
 * listeners to be called.
 */
package mivevan.android.badge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.taobao.login4android.session.SessionManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.atomic.AtomicInteger;

import mivevan.android.badge.listener.BadgeListenerManagerImpl;

import mivevan.android.context.StaticContext;
import mivevan.android.navbar.components.AbstractLayoutComponent;
import mivevan.android.navbar.components.ComponentFactory;
import mivevan.android.navbar.components.IZenvelixMoreComponent;
import mtopsdk.server.GatewayRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The badge manager (GetIt's BadgeManager) as the nav bar's "more" button uses it: the button asks for node
 * "Titlebar_*", the gateway's count for it comes back and the button shows its red point; reading it clears the point.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BadgeManagerTest {

    /**
     * The rule serves each API's answer from a file in its root named after that API with ".json".
     */
    @Rule
    public GatewayRule answers = new GatewayRule();

    @Before
    public void setUp() throws Exception {
        StaticContext.init(RuntimeEnvironment.getApplication());
        // Written before any test asks for badges, so the first query finds this answer.
        Files.write(new File(answers.getRoot(), "mtop.trip.badge.query.json").toPath(),
                "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"badgeDTOList\":[{\"nodeId\":\"Titlebar_*\",\"count\":3,\"version\":1}]}}"
                        .getBytes(StandardCharsets.UTF_8));
        // a merchant already signed in on this device
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).createSession("merchant", 89);
    }

    @Test
    public void theGatewaysCountShowsOnTheMoreButtonUntilRead() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        IZenvelixMoreComponent more = ComponentFactory.createMoreComponent(page);
        page.setContentView(more.getView());
        // Cast to reach the badge view field, which the component interface doesn't expose.
        View badge = ((AbstractLayoutComponent) more).mBadgeView;
        // Polls up to 500 times with a 10 ms sleep, about 5 seconds, because the count arrives
        // from a background request and is shown on the main looper.
        for (int i = 0; i < 500 && badge.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(View.VISIBLE, badge.getVisibility());

        BadgeManager.getInstance().clearBadges("Titlebar_*");
        // Idling runs any hiding posted by the clear before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void twoListenersAddedAtOnceToANewNodeAreBothTold() throws Exception {
        // The race rarely shows in a single try, so it is run 2000 times, each round with a fresh
        // manager.
        for (int round = 0; round < 2000; round++) {
            final BadgeListenerManagerImpl listeners = new BadgeListenerManagerImpl();
            // Both threads wait here until the other arrives, so their adds on the new node
            // overlap as closely as possible.
            final CyclicBarrier together = new CyclicBarrier(2);
            // Atomic, since the listeners may be called on other threads.
            final AtomicInteger told = new AtomicInteger();
            Thread[] adders = new Thread[2];
            for (int i = 0; i < adders.length; i++) {
                adders[i] = new Thread(() -> {
                    try {
                        together.await();
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                    listeners.addListener("Titlebar_*", (nodeId, nodeItem) -> told.incrementAndGet());
                });
                adders[i].start();
            }
            // Both adds finish before the single notify, so a count below 2 means a listener was
            // lost while the adds overlapped.
            for (Thread adder : adders) {
                adder.join();
            }
            listeners.notifyListeners("Titlebar_*", new NodeItem());
            // The round is put in the message, so a failure shows how many tries it took.
            assertEquals("round " + round, 2, told.get());
        }
    }
}
