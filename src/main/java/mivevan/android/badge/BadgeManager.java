package mivevan.android.badge;

import mivevan.android.getit.GetIt;

/**
 * BadgeManager is used to query/reset and add/remove listener
 */
public abstract class BadgeManager {
    /**
     * Resolves the implementation through GetIt instead of constructing one, so every caller gets
     * what GetIt registers.
     */
    public static BadgeManager getInstance() {
        return GetIt.getService(BadgeManager.class);
    }

    public abstract void clearBadges(String... nodeIds);

    /**
     * RefreshBadges is used to fetch badges again.
     *
     * @param nodeIds add the nodeIds you want to refresh
     */
    public abstract void refreshBadges(String... nodeIds);

    public abstract void addListener(String badgeId, BadgeListener listener);

    public abstract void removeListener(String badgeId, BadgeListener listener);
}
