package mivevan.android.unicorn.urc;

import java.util.Map;

/**
 * A combo URL served from the cache: the pieces joined in order, the headers reused for the
 * whole response, and whether every piece came from the cache.
 */
public class ComboCacheObject {
    public String data;
    public Map<String, String> headers;
    public boolean fromCache;
}
