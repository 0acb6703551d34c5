/*
 * Disk cache for Mtop data. It passes the root directory, version code, value count, max size and
 * key transformer unchanged to FileCache and adds nothing.
 */
package mivevan.android.mtop.prefetch;

import mivevan.android.cache.common.KeyTransformer;
import mivevan.android.cache.disk.FileCache;

import java.io.File;

public class MtopFileCache extends FileCache {

    public MtopFileCache(File root, int versionCode, int valueCount, long maxSize, KeyTransformer keyTransformer) {
        super(root, versionCode, valueCount, maxSize, keyTransformer);
    }

}
