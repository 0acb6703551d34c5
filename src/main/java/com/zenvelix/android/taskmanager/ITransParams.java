/*
 * Declares a contract for holding transfer data as a String-keyed map of Bundles, replaced whole
 * or added one Bundle at a time.
 */
package com.zenvelix.android.taskmanager;

import android.os.Bundle;

import java.util.Map;

public interface ITransParams {
    public Map<String, Bundle> getTransferData();
    public void  setTransferData(Map<String, Bundle> data);
    /**
     * Takes no key, so each implementation decides where in the map the Bundle goes.
     */
    public void  addTransferData(Bundle data);
}
