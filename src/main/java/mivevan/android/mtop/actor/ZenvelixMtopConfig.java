/*
 * Holds the mtop switch for a custom sync request, seeded from a local key-value store and kept in
 * step with the config center. The constructor reads the persisted value, defaulting to false. It
 * then registers a callback that updates both the field and the store when the remote value
 * changes. Holder creates the single instance on first access.
 */
package mivevan.android.mtop.actor;

import mivevan.android.configcenter.ConfigUpdateCallback;
import mivevan.android.fliggykv.ZenvelixKV;
import mivevan.android.uniapi.UniApi;

public class ZenvelixMtopConfig {

    private  final ZenvelixKV store;

    public boolean getUseCustomSyncRequest() {
        return useCustomSyncRequest;
    }

    /**
     * Volatile so a value written by the config center callback is seen by getUseCustomSyncRequest
     * callers on other threads.
     */
    private volatile boolean useCustomSyncRequest;



    private ZenvelixMtopConfig() {
        store = ZenvelixKV.fromId("mtop_config");
        useCustomSyncRequest = store.getBoolean("mtop_use_custom_sync_request", false);
        UniApi.getConfigCenter().getString("mivevan", "mtop_use_custom_sync_request","false",new ConfigUpdateCallback(){

            @Override
            public void update(String s) {
                try{
                    // parseBoolean gives false for null or anything other than a case-insensitive
                    // "true", and the store is written only when the value actually changes.
                    boolean v = Boolean.parseBoolean(s);
                    if(v != useCustomSyncRequest){
                        useCustomSyncRequest = v;
                        store.putBoolean("mtop_use_custom_sync_request",v);
                    }

                }catch (Throwable t){

                }
            }
        });
    }


    static class Holder{
        static final ZenvelixMtopConfig instance = new ZenvelixMtopConfig();

        private Holder() {}
    }
}
