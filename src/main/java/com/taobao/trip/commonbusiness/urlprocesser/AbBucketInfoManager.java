/*
 * Keeps an in-memory map from route patterns to bucket entries, so that router lookups can find
 * the entry for a navigation. fetchBucketInfo runs only when the switch value is "1". It picks a
 * request key by environment, and its success callback parses each result's URL-decoded "configs"
 * into an AbBucketInfoNet, stored under authorityAndPath. getBucketInfo builds the same kind of
 * key from an Intent's data URI and returns the stored entry or null. It also commits a tracking
 * event for each lookup. The map is shared with BucketInfoFusionCallBack, which clears and refills
 * it directly.
 */
package com.taobao.trip.commonbusiness.urlprocesser;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.orange.ConfigCenter;
import com.taobao.trip.commonbusiness.mendel.MendelABManager;
import com.taobao.trip.commonbusiness.mendel.MendelBeanData;
import com.taobao.trip.commonbusiness.urlprocesser.databean.AbBucketInfoNet;

import mivevan.android.environment.EnvConstant;
import mivevan.android.uniapi.UniApi;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AbBucketInfoManager {

    private AbBucketInfoManager() {}

    /**
     * Created eagerly; the private constructor makes this the only instance, reached through
     * getInstance().
     */
    private static final AbBucketInfoManager ourInstance = new AbBucketInfoManager();

    static AbBucketInfoManager getInstance() {
        return ourInstance;
    }

    final static String TAG = "AbBucketInfoManager";

    /**
     * Keys are authorityAndPath values and must match the pattern built in getBucketInfo: outside
     * release only the path, in release authority plus path.
     */
    Map<String,AbBucketInfoNet> mAbBucketInfoMap = new HashMap<>();
    private static final String AB_INFO_KEY = "client_biz_ab";
    private static final String AB_INFO_KEY_RELEASE = "client_biz_ab_release";

    public void fetchBucketInfo(){
        // Unless the call returns exactly "1" (its default is "0"), nothing is requested and the
        // map keeps its previous contents.
        if (!"1".equals(ConfigCenter.o().i("zenvelix_common_ab_url", "vaild", "0"))){
            return;
        }
        UniApi.c().i(TAG,"start fetchBucketInfo");
        // The reference comparison against EnvConstant.RELEASE picks the key: any non-release
        // environment requests client_biz_ab, release requests client_biz_ab_release.
        String abTestKey = EnvConstant.RELEASE != UniApi.b().getEnvConstant() ? AB_INFO_KEY : AB_INFO_KEY_RELEASE;
        MendelABManager.getInstance().requestABInfoAsync(abTestKey, new MendelABManager.ICallBack() {
            @Override
            public void callBackSuccess(Map<String, MendelBeanData> abResults) {
                try {
                    // An empty or null result leaves existing entries in place rather than
                    // clearing them.
                    if (abResults==null || abResults.isEmpty()){
                        return;
                    }

                    UniApi.c().i(TAG,"get ABInfoAsync success data:"+abResults);
                    Set<String> keys = abResults.keySet();
                    for (String key:keys){
                        MendelBeanData data = abResults.get(key);
                        if (data==null){
                            continue;
                        }

                        // The "configs" entry is URL-decoded as UTF-8 before JSON parsing. An
                        // exception here is logged and skips only this key.
                        AbBucketInfoNet infoNet;
                        try {
                            infoNet = JSON.parseObject(URLDecoder.decode(data.extInfo.get("configs").toString(),"UTF-8"), AbBucketInfoNet.class);
                        } catch (Exception e) {
                            UniApi.c().e(TAG,e);
                            continue;
                        }
                        // Entries without authorityAndPath are skipped because they could never
                        // match a route key.
                        if (infoNet==null || infoNet.authorityAndPath==null){
                            continue;
                        }

                        // An empty suffixValue removes an existing entry. If no entry exists yet,
                        // it is still stored through put, so an entry with an empty suffix can be
                        // cached.
                        if (TextUtils.isEmpty(infoNet.suffixValue) && mAbBucketInfoMap.containsKey(infoNet.authorityAndPath)){
                            mAbBucketInfoMap.remove(infoNet.authorityAndPath);
                        }else{
                            mAbBucketInfoMap.put(infoNet.authorityAndPath,infoNet);
                        }
                    }
                } catch (Exception e) {
                    UniApi.c().e(TAG,e);
                }

            }

            // Failures are ignored, so the map keeps whatever it held before.
            @Override
            public void callBackFailue(int requestCode, String requestMsg) {
            }

        });


    }

    //后去路由对应的bucket 信息
    public AbBucketInfoNet getBucketInfo(Intent intent) {
        AbBucketInfoNet configs = null;
        Uri uri = intent.getData();
        if (uri != null && mAbBucketInfoMap!=null && !mAbBucketInfoMap.isEmpty()) {
            String pattern = EnvConstant.RELEASE != UniApi.b().getEnvConstant() ? uri.getPath() : (uri.getAuthority() + uri.getPath());
            if (mAbBucketInfoMap.containsKey(pattern)) {
                configs = mAbBucketInfoMap.get(pattern);
            }
        }
        Map<String, String> arg = new HashMap<>();
        // Every lookup commits zenvelix_biz_common_ab, with result "0" for an empty map and "1"
        // otherwise. Both branches share the same UniApi.d().hasLogin() gate.
        if (mAbBucketInfoMap != null && mAbBucketInfoMap.isEmpty() && UniApi.d().hasLogin()){
            arg.put("result", "0");
            UniApi.f().trackCommitEvent("zenvelix_biz_common_ab", null, arg);
        }else if (mAbBucketInfoMap != null && mAbBucketInfoMap.size() > 0 && UniApi.d().hasLogin()){
            arg.put("result", "1");
            UniApi.f().trackCommitEvent("zenvelix_biz_common_ab", null, arg);
        }
        // Null when the Intent has no data, the map is empty, or no key matches.
        return configs;
    }
}
