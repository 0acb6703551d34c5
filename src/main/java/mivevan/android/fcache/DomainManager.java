package mivevan.android.fcache;

import mivevan.android.fcache.config.DomainConfig;
import mivevan.android.getit.GetIt;

public abstract class DomainManager {

    /**
     * Resolved through GetIt on every call.
     */
    public static DomainManager getInstance() {
        return GetIt.get(DomainManager.class);
    }

    public abstract String resolveShortLink(String url);

    public abstract DomainConfig.White findWhite(String url);
}
