// Replacement for the mtop gateway client's file upload service: on a background thread, a task's file is sent as the
// file uploader's replacement sends it (com.brinoro, to the stand-in gateway server at mtop.baseUrl), and the listener
// hears start, then finish with the kept file's address, or the error.
package mtopsdk.mtop.upload;

import com.brinoro.export.UploaderCreator;

import mtopsdk.mtop.upload.domain.UploadFileInfo;

import java.io.File;
import java.io.IOException;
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
            try {
                listener.onFinish(info, UploaderCreator.send(new File(info.getFilePath())).getFileUrl());
            } catch (IOException e) {
                listener.onError("FILE_UPLOAD", "UPLOAD_FAILED", String.valueOf(e.getMessage()));
            }
        });
        return true;
    }

    public void removeTask(UploadFileInfo info) {
        if (info != null) {
            tasks.remove(info);
        }
    }
}
