// Replacement for the file-storage adapter's database factory: opens a database by alias, or by space and alias.
package com.taobao.alivfsadapter;

public abstract class AVFSDBFactory {

    public abstract AVFSDataBase a(String aliasName, int maxCacheSize) throws Exception;

    public abstract AVFSDataBase a(String spaceName, String aliasName, int maxCacheSize) throws Exception;
}
