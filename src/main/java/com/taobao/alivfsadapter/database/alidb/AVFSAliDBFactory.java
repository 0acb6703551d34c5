/*
 * Builds AliDatabaseESImpl database objects for an alias, optionally inside a named space, with a
 * maximum cache size. Each factory method first reads the static $ipChange field. When that field
 * is set, the method hands its call and arguments to it and does not build the object itself.
 * ipc$super throws on every call, and sneakyThrow lets it raise the InstantReloadException without
 * a throws clause.
 */
package com.taobao.alivfsadapter.database.alidb;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.alivfsadapter.AVFSDBFactory;
import com.taobao.alivfsadapter.AVFSDataBase;
import com.taobao.alivfsadapter.database.alidatabase.AliDatabaseESImpl;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class AVFSAliDBFactory extends AVFSDBFactory {
    /**
     * Static and volatile, so a value set from any thread is seen by every instance and by both
     * factory methods on their next call.
     */
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.trackClass(-327441729);
    }

    public AVFSAliDBFactory() {
    }

    @Override
    public AVFSDataBase a(String aliasName, int maxCacheSize) throws Exception {
        // Hotfix patch dispatch
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            // The signature string names the overload being forwarded. The int is boxed because
            // dispatch takes one Object array, with this as its first element.
            return (AVFSDataBase) change.ipc$dispatch("a.(Ljava/lang/String;I)Lcom/taobao/alivfsadapter/AVFSDataBase;",
                    new Object[]{this, aliasName, new Integer(maxCacheSize)});
        }
        return new AliDatabaseESImpl(aliasName, maxCacheSize);
    }

    @Override
    public AVFSDataBase a(String spaceName, String aliasName, int maxCacheSize) throws Exception {
        // Hotfix patch dispatch
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            // Same forwarding as the two-argument form, with the space name placed before the
            // alias in the argument array.
            return (AVFSDataBase) change.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/String;I)Lcom/taobao/alivfsadapter/AVFSDataBase;",
                    new Object[]{this, spaceName, aliasName, new Integer(maxCacheSize)});
        }
        return new AliDatabaseESImpl(spaceName, aliasName, maxCacheSize);
    }

    // No super method can be reached from a patch; every lookup fails
    public static Object ipc$super(AVFSAliDBFactory factory, String methodSignature, Object... args) {
        try {
            methodSignature.hashCode();
            // The message carries the signature and its hash code, so the failed lookup can be
            // identified from the exception alone.
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    methodSignature, Integer.valueOf(methodSignature.hashCode()), "com/taobao/alivfsadapter/database/alidb/AVFSAliDBFactory"));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter is unchecked and erased, so the throwable leaves
        // unchanged. The RuntimeException return type only lets callers write "throw
        // sneakyThrow(...)".
        throw (T) thrown;
    }
}
