/*
 * Loads a recognition result from a JSON file on external storage, used by the decoder in
 * debuggable builds. Returns null when the file is absent or holds malformed JSON.
 */
package com.tmall.android.arscan;

import com.tmall.android.arscan.datatype.ARCloudResult;
import com.tmall.wireless.finderar.base.util.FileUtil;

import org.json.JSONException;
import org.json.JSONObject;

import app.bridge.FileChecker;

public class ARCloudMock {
    public static ARCloudResult loadMockResult() {
        // use sdcard file for mock
        if (FileChecker.exists("sdcard/TMARCloudResult.txt")) {
            try {
                return ARCloudResult.fromJson(new JSONObject(FileUtil.read("sdcard/TMARCloudResult.txt")));
            } catch (JSONException e) {
            }
        }
        return null;
    }
}
