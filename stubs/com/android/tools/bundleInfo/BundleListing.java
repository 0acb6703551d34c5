// Replacement for the build tools' bundle listing: the app's bundles by name, in order (this app ships none).
package com.android.tools.bundleInfo;

import java.util.LinkedHashMap;

public class BundleListing {
    public LinkedHashMap bundles;
}
