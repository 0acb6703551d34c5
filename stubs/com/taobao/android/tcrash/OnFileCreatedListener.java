// Stand-in type for the native crash SDK's crash-file callback.
package com.taobao.android.tcrash;

public interface OnFileCreatedListener {

    void onFileCreated(String path);
}
