/*
 * Returns prefix, the fragment's toString and suffix, joined in that order.
 */
package app.bridge;

import androidx.fragment.app.Fragment;

public final class FragmentStringUtil {

    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }
}
