/*
 * Instantiator for IFeatureInitial. The nested InitialCache holds a static String-keyed HashMap,
 * created when InitialCache first loads.
 */
package com.alibaba.android.split.instantiation;

import com.alibaba.split.api.IFeatureInitial;

import java.util.HashMap;

public class InitialInstantialtor implements Instantiator<IFeatureInitial> {

  private static class InitialCache {
    private static final HashMap<String, IFeatureInitial> sInitialCache = new HashMap<String, IFeatureInitial>();
  }

}
