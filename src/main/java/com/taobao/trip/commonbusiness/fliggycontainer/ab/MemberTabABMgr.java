/*
 * Keeps one shared instance holding whether a member tab exists and a set of fpt key/value pairs.
 * Values start from a key-value cache written by earlier fetches; fetchTabAB then requests fresh
 * values over the network. Once a reader (isExistMemberTab or setMemberTabABFpt) has run, the used
 * flag freezes the in-memory values for the rest of the process. Later results then only update
 * the cache, so they first take effect when a new instance reads it.
 */
package com.taobao.trip.commonbusiness.fliggycontainer.ab;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.fliggykv.ZenvelixKV;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

import java.util.Set;

public class MemberTabABMgr {

    public static final String KV_CACHE_HOME = "com.zenvelix.home";
    /**
     * Set by either reader; once true, fetch results no longer change the in-memory fields.
     */
    private boolean used = false;

    /**
     * The instance is built on the first getInstance call, and JVM class initialization makes that
     * happen once.
     */
    private static class SingletonHolder {
        private static final MemberTabABMgr sInstance = new MemberTabABMgr();
    }

    private boolean mIsExistMemberTab;

    private JSONObject mMemberTabABFpt;

    private MemberTabABMgr() {
        ZenvelixKV zenvelixKV = ZenvelixKV.fromId(KV_CACHE_HOME);
        // Defaults to false when nothing has been cached yet.
        mIsExistMemberTab = zenvelixKV.getBoolean("home_member_tab_ab", false);

        String fpt = zenvelixKV.getString("home_member_tab_ab_fpt", null);
        if (fpt != null) {
            try {
                // On a parse failure the field stays null, so setMemberTabABFpt does nothing.
                mMemberTabABFpt = JSON.parseObject(fpt);
            } catch (Exception e) {
                UniApi.getLogger().e("MemberTabABMgr", "fetchTabAB error");
            }
        }
    }

    public static MemberTabABMgr getInstance() {
        return SingletonHolder.sInstance;
    }

    public void init() {
    }

    public void fetchTabAB() {
        MemberTabABTestNet.request(new FusionCallBack() {
            @Override
            public void onFailed(FusionMessage message) {
                super.onFailed(message);
                UniApi.getLogger().e("MemberTabABMgr", "fetchTabAB onFailed");
            }

            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
                MemberTabABTestNet.Response response = (MemberTabABTestNet.Response) message.getResponseData();
                if (response != null && response.getData() != null) {
                    try {
                        // Only the first element of data.result is read; a missing or empty array
                        // throws, is logged, and nothing is updated.
                        JSONObject ret = response.getData().getJSONArray("result").getJSONObject(0);
                        ZenvelixKV zenvelixKV = ZenvelixKV.fromId(KV_CACHE_HOME);

                        // Each key is handled on its own, so a response with only hasMember leaves
                        // the fpt values as they were.
                        if (ret.containsKey("hasMember")) {
                            //内存中的值尚未被读取时才更新，缓存总是更新
                            if (!used) {
                                mIsExistMemberTab = ret.getBoolean("hasMember");
                            }
                            zenvelixKV.putBoolean("home_member_tab_ab", ret.getBoolean("hasMember"));
                        }

                        if (ret.containsKey("globalFpt")) {
                            if (!used) {
                                mMemberTabABFpt = ret.getJSONObject("globalFpt");
                            }
                            // Stored as a JSON string, which the constructor parses back on the
                            // next start.
                            zenvelixKV.putString("home_member_tab_ab_fpt", ret.getJSONObject("globalFpt").toJSONString());
                        }

                    } catch (Exception e) {
                        UniApi.getLogger().e("MemberTabABMgr", "fetchTabAB error");
                    }
                }
            }
        });
    }

    public boolean isExistMemberTab() {
        used = true;
        return mIsExistMemberTab;
    }

    /**
     * Returns early on null fpt or null activity without marking the values used.
     */
    public void setMemberTabABFpt(Activity activity) {
        if (mMemberTabABFpt == null) {
            return;
        }

        if (activity == null) {
            return;
        }


        used = true;

        try {
            Set<String> keySets = mMemberTabABFpt.keySet();
            for (String key : keySets) {
                String value = mMemberTabABFpt.getString(key);
                // Every key is passed to the tracker with its value read as a string.
                UniApi.getUserTracker().setFpt(activity, key, value);
            }
        } catch (Exception e) {
            UniApi.getLogger().e("MemberTabABMgr", "setMemberTabABFpt error");
        }
    }
}
