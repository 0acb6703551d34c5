// Replacement for the app-update SDK's native library record: download URL, md5, the library paths it holds and the
// downloaded file.
package com.taobao.update.model;

import java.io.File;

public class NativeLibInfo {
    public String url;
    public String md5;
    public String path;
    public File localFile;
}
