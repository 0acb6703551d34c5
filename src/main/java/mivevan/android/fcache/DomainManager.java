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

    public abstract DomainConfig.White getWhite(String url);

    /**
     * The city-guide page that replaces the url, or null when the url opens as it is. No
     * city-guide rule is configured here, so every url opens as it is.
     */
    public String getCityGuideUrl(String url) {
        return null;
    }
}
