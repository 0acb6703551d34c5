/*
 * Keeps an IFeatureInstallSourceProvider in a static AtomicReference that starts as null; the
 * class offers no accessor for it.
 */
package com.alibaba.android.split;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Install source provider holder
 */
public final class SplitInstallSourceProviderHolder {
  private static final AtomicReference<IFeatureInstallSourceProvider> sSplitInstallSourceProvider = new AtomicReference<IFeatureInstallSourceProvider>(null);
}
