package mivevan.android.userscenes;

/**
 * Receives the manager's log lines; set through TripUserScenesManager.setLogger.
 */
public interface UserScenesLogger {
    void log(String msg);
}
