// Stand-in for the Atlas bundle listing: the app is not split into bundles here, so the listing is empty.
package android.taobao.atlas.bundleInfo;

import java.util.LinkedHashMap;
import java.util.List;

public class BundleListing {
    private final LinkedHashMap<String, BundleInfo> bundles = new LinkedHashMap<>();

    public LinkedHashMap<String, BundleInfo> getBundles() {
        return bundles;
    }

    public static class BundleInfo {
        private String name;
        private String pkgName;
        private String url;
        public long size;
        private boolean internal;
        private String unique_tag;
        private String md5;
        private List<String> totalDependency;

        public String getName() {
            return name;
        }

        public String getPkgName() {
            return pkgName;
        }

        public String getUrl() {
            return url;
        }

        public long getSize() {
            return size;
        }

        public boolean isInternal() {
            return internal;
        }

        public String getUnique_tag() {
            return unique_tag;
        }

        public String getMd5() {
            return md5;
        }

        public List<String> getTotalDependency() {
            return totalDependency;
        }
    }
}
