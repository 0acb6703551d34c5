// Stand-in for the Atlas bundle registry: the app is not split into bundles here, so no component belongs to a bundle.
package android.taobao.atlas.bundleInfo;

public class AtlasBundleInfoManager {

    private static final AtlasBundleInfoManager INSTANCE = new AtlasBundleInfoManager();

    public static AtlasBundleInfoManager instance() {
        return INSTANCE;
    }

    /**
     * Name of the bundle holding the component class; null, as there are no bundles.
     */
    public String getBundleForComponet(String componentClassName) {
        return null;
    }

    /**
     * The bundle listing; empty, as there are no bundles.
     */
    public BundleListing getBundleInfo() {
        return listing;
    }

    /**
     * The listing entry of a bundle; null, as there are no bundles.
     */
    public BundleListing.BundleInfo getBundleInfo(String bundleName) {
        return listing.getBundles().get(bundleName);
    }

    private final BundleListing listing = new BundleListing();
}
