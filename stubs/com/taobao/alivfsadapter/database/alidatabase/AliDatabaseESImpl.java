// Replacement for the file-storage adapter's encrypted-SQLite database: records which space and alias it was
// opened for (the app calls none of its operations).
package com.taobao.alivfsadapter.database.alidatabase;

import com.taobao.alivfsadapter.AVFSDataBase;

public class AliDatabaseESImpl extends AVFSDataBase {
    private final String spaceName;
    private final String aliasName;
    private final int maxCacheSize;

    public AliDatabaseESImpl(String aliasName, int maxCacheSize) {
        this(null, aliasName, maxCacheSize);
    }

    public AliDatabaseESImpl(String spaceName, String aliasName, int maxCacheSize) {
        this.spaceName = spaceName;
        this.aliasName = aliasName;
        this.maxCacheSize = maxCacheSize;
    }
}
