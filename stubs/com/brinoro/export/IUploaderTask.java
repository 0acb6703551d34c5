// Replacement for a file-upload task description the app supplies.
package com.brinoro.export;

import java.util.Map;

public interface IUploaderTask {

    String getFilePath();

    String getFileType();

    String getBizType();

    Map<String, String> getMetaInfo();
}
