// Replacement for the app-update SDK's bundle update answer: the target version, the bundles to update, and whether
// it is a rollback.
package com.taobao.update.bundle;

import java.util.List;

public class BundleUpdateData {
    public String version;
    public String baseVersion;
    public List<Object> updateBundles;
    public boolean rollback;
}
