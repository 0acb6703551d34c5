// Replacement for the hardware-resource library's system status callback.
package com.taobao.android.hresource.callback;

import com.taobao.android.hresource.model.SystemStatus;

public interface SystemStatusCallback {

    void onReportStatus(SystemStatus status);
}
