// Replacement for the downloader SDK's priority hook: a request's priority from its settings.
package com.taobao.downloader.adpater;

import com.taobao.downloader.request.Param;

public interface BizPriManager {
    int getPriBy(Param param);
}
