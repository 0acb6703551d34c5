// Replacement for the Atlas update model: the bundles an update carries, each with its name, version, dex patch
// version and how it applies.
package com.taobao.atlas.update.model;

import java.util.ArrayList;
import java.util.List;

public class UpdateInfo {
    public String baseVersion;
    public String updateVersion;
    public List<Item> updateBundles = new ArrayList<>();

    public static class Item {
        public String name;
        public String version;
        public long dexpatchVersion;
        public boolean inherit;
        public boolean reset;
    }
}
