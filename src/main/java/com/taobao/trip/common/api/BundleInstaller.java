package com.taobao.trip.common.api;

/**
 * Installs the app's bundles (its separately built parts) and gives the class loader of each.
 * Every bundle is built into the app here, so each is installed from the start and loads its
 * classes with the app's own class loader.
 */
public class BundleInstaller {

    private BundleInstaller() {
    }

    private static class Holder {
        static final BundleInstaller INSTANCE = new BundleInstaller();
    }

    public static BundleInstaller getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The class loader of the bundle named bundleName; null for no name.
     */
    public ClassLoader getBundleClassLoader(String bundleName) {
        if (bundleName == null) {
            return null;
        }
        return BundleInstaller.class.getClassLoader();
    }

    /**
     * Makes sure bundleName, which hostBundleName depends on, is installed. Built-in bundles are
     * always installed, so there is nothing to do.
     */
    public void installDependency(String hostBundleName, String bundleName) {
    }
}
