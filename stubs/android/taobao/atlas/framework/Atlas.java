// Stand-in for the Atlas bundle framework: no bundle framework runs here, so no bundle is installed; bundle
// listeners (OSGi BundleListener) are kept but never called.
package android.taobao.atlas.framework;

import java.util.concurrent.CopyOnWriteArrayList;

public class Atlas {
    private static final Atlas INSTANCE = new Atlas();
    private final CopyOnWriteArrayList<Object> bundleListeners = new CopyOnWriteArrayList<>();

    public static Atlas getInstance() {
        return INSTANCE;
    }

    public void addBundleListener(Object listener) {
        bundleListeners.addIfAbsent(listener);
    }

    public Object getBundle(String location) {
        return null;
    }
}
