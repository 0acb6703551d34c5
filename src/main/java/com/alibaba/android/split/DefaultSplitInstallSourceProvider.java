/*
 * Implements IFeatureInstallSourceProvider with one private ConcurrentHashMap field and no
 * methods.
 */
package com.alibaba.android.split;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DefaultSplitInstallSourceProvider implements IFeatureInstallSourceProvider {
  private final Map map = new ConcurrentHashMap();
}
