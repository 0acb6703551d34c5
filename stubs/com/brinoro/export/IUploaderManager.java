// Replacement for the file uploader's manager interface.
package com.brinoro.export;

import android.os.Handler;

public interface IUploaderManager {

    boolean uploadAsync(IUploaderTask task, ITaskListener listener, Handler handler);

    boolean cancelAsync(IUploaderTask task);
}
