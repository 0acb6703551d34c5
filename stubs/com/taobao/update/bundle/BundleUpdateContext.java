// Replacement for the app-update SDK's bundle update task: the update info being applied, where bundles are stored
// and the downloaded files by URL.
package com.taobao.update.bundle;

import android.util.Pair;

import com.taobao.atlas.update.model.UpdateInfo;
import com.taobao.update.framework.TaskContext;

import java.util.HashMap;
import java.util.Map;

public class BundleUpdateContext extends TaskContext {
    public UpdateInfo b;
    public String storePath;
    public Map<String, Pair<String, String>> downloadResults = new HashMap<>();
}
