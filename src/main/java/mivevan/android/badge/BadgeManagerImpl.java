/*
 * Implements BadgeManager as a singleton registered through AutoService. Listener bookkeeping goes
 * to a BadgeListenerManager, and fetching, marking read and querying go to a BadgeUpdator that
 * shares that same listener manager. Construction connects a login monitor to the updater and
 * starts it.
 */
package mivevan.android.badge;

import com.google.auto.service.AutoService;

import mivevan.android.badge.listener.BadgeListenerManager;
import mivevan.android.badge.listener.BadgeListenerManagerImpl;
import mivevan.android.badge.update.BadgeUpdator;
import mivevan.android.badge.update.LoginMonitor;
import mivevan.android.badge.update.LoginMonitorImpl;
import mivevan.android.getit.annotations.Singleton;

@Singleton
@AutoService(BadgeManager.class)
public class BadgeManagerImpl extends BadgeManager {
    private boolean initialized = false;
    private BadgeListenerManager listenerManager = new BadgeListenerManagerImpl();
    /**
     * Field initializers run in declaration order, so listenerManager must stay above this line or
     * the updater would receive null.
     */
    private BadgeUpdator badgeUpdator = new BadgeUpdator(listenerManager);
    private LoginMonitor loginMonitor = new LoginMonitorImpl();

    /**
     * The callback is set before the monitor starts, and the cast holds because the field is
     * always initialized with a LoginMonitorImpl.
     */
    public BadgeManagerImpl() {
        ((LoginMonitorImpl) loginMonitor).setCallback(badgeUpdator);
        loginMonitor.startLoginMonitor();
        initialized = true;
    }

    @Override
    public void clearBadges(String... nodeIds) {
        badgeUpdator.markRead(nodeIds);
    }

    /**
     * RefreshBadges is used to fetch badges again.
     *
     * @param nodeIds
     */
    @Override
    public void refreshBadges(String... nodeIds) {
        badgeUpdator.fetchBadges(nodeIds);
    }

    @Override
    public void addListener(String badgeId, BadgeListener listener) {
        // Registers the listener first, then asks the updater to query this badge for that
        // listener.
        listenerManager.addListener(badgeId, listener);
        badgeUpdator.queryBadge(badgeId, listener);
    }

    @Override
    public void removeListener(String badgeId, BadgeListener listener) {
        listenerManager.removeListener(badgeId, listener);
    }
}
