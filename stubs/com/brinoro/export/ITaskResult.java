// Replacement for a finished upload's result: file URL, response headers and business result.
package com.brinoro.export;

import java.util.Map;

public interface ITaskResult {

    String getFileUrl();

    Map<String, String> getResult();

    String getBizResult();
}
