/*
 * Turns page enter, page leave and page-property updates into calls on BehaviorUserTrack and
 * BehaviR, keyed by an spm cut to at most four dot-separated segments. The shared state is
 * RealTimeStrategy's current page scene: an enter commits only when its spm differs from that
 * scene and then records it, while a leave clears it. Property updates that arrive with no spm are
 * held in pendingSpm and pendingProperties, and they are replayed when an enter for the spm they
 * named happens.
 */
package com.taobao.trip.common.app.realtimedata.behaviorTrack;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.behavir.BehaviR;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.app.realtimedata.RealTimeStrategy;

import mivevan.android.uniapi.UniApi;

import java.util.Map;

public class BehaviorPageTracker {

    /**
     * When this is set, each method hands its arguments to it and returns that result without
     * running its own body.
     */
    public static transient volatile IpChange $ipChange;

    private static final String TAG = BehaviorPageTracker.class.getSimpleName();

    /**
     * A held property update waits here until trackPageEnter sees this spm; an empty pendingSpm
     * means nothing is held.
     */
    private String pendingSpm = "";
    private Map<String,String> pendingProperties=null;

    static {
        ReportUtil.a(-2052593470);
    }

    public void trackPageEnter(Object page,String pageName, String spm,Map params){
        if (null != $ipChange && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("trackPageEnter.(Ljava/lang/Object;Ljava/lang/String;Ljava/lang/String;Ljava/util/Map;)V", new Object[]{this,page,pageName, spm,params});
            return;
        }
        // Any exception is caught and its message is passed with TAG to UniApi.a().e, so a
        // tracking failure never reaches the caller.
        try{
            spm = trimSpm(spm);
            // Duplicate enters for the current page are skipped, so a second enter without a leave
            // commits nothing and keeps any held properties.
            if (!TextUtils.isEmpty(spm) && !TextUtils.equals(spm,RealTimeStrategy.getInstance().getCurPageScene())){
                BehaviorUserTrack.commitPageEnter(spm,spm,page,params);
                RealTimeStrategy.getInstance().setCurPageScene(spm);

                // Held properties are replayed only for the page they named. Because pendingSpm is
                // non-empty, the replay takes the updateScene branch and does not hold them again.
                if (!TextUtils.isEmpty(pendingSpm) && spm.equals(pendingSpm)){
                    trackBehaviorUpdatePageProperties(page,pendingSpm,pendingProperties);
                }
                // The held update is cleared on every new page, matched or not, so it never
                // outlives the next page change.
                pendingSpm="";
                pendingProperties = null;
            }
        }catch (Exception e){
            UniApi.a().e(TAG,e.getMessage());
        }
    }

    public void trackPageLeave(Object page,String pageName, String spm,Map params){
        if (null != $ipChange && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("trackPageLeave.(Ljava/lang/Object;Ljava/lang/String;Ljava/lang/String;Ljava/util/Map;)V", new Object[]{this,page,pageName, spm,params});
            return;
        }
        try{
            spm = trimSpm(spm);
            if (!TextUtils.isEmpty(spm)){
                BehaviorUserTrack.commitPageLeave(spm,spm,page,params);
                // Resetting the scene to null lets a later enter of the same spm commit again.
                RealTimeStrategy.getInstance().setCurPageScene(null);
            }
        }catch (Exception e){
            UniApi.a().e(TAG,e.getMessage());
        }
    }

    public void trackBehaviorUpdatePageProperties(Object page, String spm, Map<String,String> properties){
        if (null != $ipChange && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("trackBehaviorUpdatePageProperties.(Ljava/lang/Object;Ljava/lang/String;Ljava/util/Map;)V", new Object[]{this,page,spm,properties});
            return;
        }
        try {
            if (TextUtils.isEmpty(spm)) {
                // No scene yet: keep the properties until the matching page is entered
                if (null != properties) {
                    // If properties has no "spm-cnt" entry, pendingSpm becomes null and no enter
                    // will ever match it.
                    pendingSpm = trimSpm(properties.get("spm-cnt"));
                    pendingProperties = properties;
                }
            } else {
                spm = trimSpm(spm);
                BehaviR.getInstance().updateScene(spm, page, properties);
            }
        } catch (Exception e) {
            UniApi.a().e(TAG,e.getMessage());
        }
    }

    // Cuts the spm before its fourth dot
    private String trimSpm(String originSpm){
        if (null != $ipChange && $ipChange instanceof IpChange) {
            return (String)$ipChange.ipc$dispatch("a.(Ljava/lang/String;)Ljava/lang/String;", new Object[]{this,originSpm});
        }
        // Null or empty input comes back unchanged, and an spm with fewer than four dots is
        // returned whole.
        if (!TextUtils.isEmpty(originSpm)){
            char c;
            int dotCount = 0;
            for (int i = 0; i < originSpm.length(); i++) {
                c = originSpm.charAt(i);
                if ('.' == c){
                    dotCount += 1;
                    if (dotCount >= 4){
                        // For example, in "a.b.c.d.e" the fourth dot is at index 7, so the result
                        // is "a.b.c.d".
                        originSpm = originSpm.substring(0, i);
                        return originSpm;
                    }
                }
            }
        }
        return originSpm;
    }


}
