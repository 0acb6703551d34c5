package mivevan.android.unicorn.urc;

import java.io.File;
import java.util.Map;

/**
 * A cached page or resource: the body file, the response headers stored beside it, and the
 * manifest the entry belongs to (set for pages only).
 */
public class CacheObject {
    public File file;
    public Map<String, String> headers;
    public CacheManifest manifest;
}
