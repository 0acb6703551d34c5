// Stand-in for the file uploader (uploads go to a remote storage service): every task is reported
// to its listener as a failure with code "UPLOAD_NOT_AVAILABLE", on the given handler's thread when
// one is given.
package com.brinoro.export;

import android.os.Handler;
import android.util.Log;

public class UploaderCreator {

    private static final IUploaderManager MANAGER = new IUploaderManager() {
        @Override
        public boolean uploadAsync(final IUploaderTask task, final ITaskListener listener, Handler handler) {
            if (task == null) {
                return false;
            }
            Log.w("Uploader", "upload not available: " + task.getFilePath());
            if (listener == null) {
                return true;
            }
            Runnable report = new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(task, new TaskError("UPLOAD_NOT_AVAILABLE", "", "file upload service is not available"));
                }
            };
            if (handler != null) {
                handler.post(report);
            } else {
                report.run();
            }
            return true;
        }

        @Override
        public boolean cancelAsync(IUploaderTask task) {
            return false;
        }
    };

    private UploaderCreator() {
    }

    public static IUploaderManager get() {
        return MANAGER;
    }
}
