// Replacement for the mtop gateway client's remote switches (no remote configuration is fetched; the fields keep what callers set).
package mtopsdk.common.util;

public class RemoteConfig {
    private static final RemoteConfig INSTANCE = new RemoteConfig();

    public volatile boolean enableProperty = false;

    public static RemoteConfig getInstance() {
        return INSTANCE;
    }
}
