/*
 * Fusion callback that replaces the manager's route map with the server response. onFinish clears
 * the map and refills it from each entry of a JSONObject response. onFailed simply empties it.
 */
package com.taobao.trip.commonbusiness.urlprocesser;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonbusiness.urlprocesser.databean.AbBucketInfoNet;

import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;


class BucketInfoFusionCallBack extends FusionCallBack {

    final AbBucketInfoManager manager;

    BucketInfoFusionCallBack(AbBucketInfoManager manager){
        this.manager = manager;
    }

    @Override
    public void onFailed(FusionMessage response) {
        super.onFailed(response);
        // After a failure getBucketInfo finds no entry for any route.
        manager.mAbBucketInfoMap.clear();
    }

    @Override
    public void onFinish(FusionMessage response) {
        super.onFinish(response);
        try{
            // A response that is not a JSONObject throws here; the catch logs it and the map stays
            // as it was.
            JSONObject data = (JSONObject)response.getResponseData();
            if (data != null){
                manager.mAbBucketInfoMap.clear();
                for (String key:data.keySet()){
                    AbBucketInfoNet abBucketInfoNet = data.getObject(key, AbBucketInfoNet.class);
                    if (abBucketInfoNet==null){
                        continue;
                    }

                    // An entry without authorityAndPath is stored under a null key, since HashMap
                    // permits one.
                    manager.mAbBucketInfoMap.put(abBucketInfoNet.authorityAndPath, abBucketInfoNet);
                }
            }
        }catch (Exception e){
            UniApi.c().e(AbBucketInfoManager.TAG,e);
        }

    }
}
