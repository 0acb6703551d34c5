// Stand-in type for the device security SDK's init callback: token and result code (200 = ready).
package com.taobao.dp.client;

public interface IInitResultListener {

    void onInitFinished(String token, int resultCode);
}
