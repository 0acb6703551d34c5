/*
 * Serializes a FileCacheItem with CacheItem.convertToBytes and the manager's encryptionUtils, then
 * stores the bytes in the manager's fileCache under requestKey. PrefetchManager.updateCaches runs
 * it on GlobalExecutorService, so the disk write stays off the handler thread.
 */
package mivevan.android.mtop.prefetch;

import android.util.Log;

import java.io.ByteArrayInputStream;

class FileCacheWriteTask implements Runnable {
    final PrefetchManager manager;
    final String requestKey;   final FileCacheItem item;


FileCacheWriteTask(PrefetchManager manager, FileCacheItem item, String requestKey) {

        super();
        this.manager = manager;
        this.item = item;
        this.requestKey = requestKey;
    }

    public void run() {
        // A null byte array skips the write. A store exception is only logged, so the entry is
        // simply not written.
        byte bytes[] = CacheItem.convertToBytes(manager.encryptionUtils, item);
        if(bytes != null) {
            try {
                ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
                manager.fileCache.store(requestKey, inputStream);
                return;
            }
            catch(Exception exception) {
                Log.w("StackTrace", exception);
            }
        }
    }
}
