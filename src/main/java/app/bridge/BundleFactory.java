/*
 * Creates a new Android Bundle holding one string value under the given key.
 */
package app.bridge;

import android.os.Bundle;

public final class BundleFactory {
    public static Bundle createBundle(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }
}
