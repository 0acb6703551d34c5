/*
 * Initializing the private holder class creates one instance; the constructor only assigns
 * SafeModeType.UN_KNOWN to a local.
 */
package mivevan.android.safemode;

public class SafeModeCheckHelper {

    public SafeModeCheckHelper() {
        SafeModeType safeModeType = SafeModeType.UN_KNOWN;
    }

    private static class SafeModeCheckHelperHolder {
        static {
            new SafeModeCheckHelper();
        }
    }

}
