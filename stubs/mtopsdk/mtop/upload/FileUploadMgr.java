// Stand-in for the mtop gateway client's file upload service (a remote file store): no store is reachable, so each task ends with an error on a background thread.
package mtopsdk.mtop.upload;

import mtopsdk.mtop.upload.domain.UploadFileInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileUploadMgr {
    private static final FileUploadMgr INSTANCE = new FileUploadMgr();

    private final Map<UploadFileInfo, FileUploadBaseListener> tasks = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "mtop-upload");
        t.setDaemon(true);
        return t;
    });

    public static FileUploadMgr getInstance() {
        return INSTANCE;
    }

    public boolean addTask(final UploadFileInfo info, final FileUploadBaseListener listener) {
        if (info == null || listener == null) {
            return false;
        }
        tasks.put(info, listener);
        executor.execute(() -> {
            if (tasks.remove(info) == null) {
                return;
            }
            listener.onStart();
            listener.onError("FILE_UPLOAD", "ANDROID_SYS_UPLOAD_UNAVAILABLE", "no file upload service available");
        });
        return true;
    }

    public void removeTask(UploadFileInfo info) {
        if (info != null) {
            tasks.remove(info);
        }
    }
}
