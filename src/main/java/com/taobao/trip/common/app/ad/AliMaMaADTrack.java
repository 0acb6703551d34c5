/*
 * Wraps the Alimama advertising SDK for ad URL handling and IFS exposure tracking, shared through
 * one lazily created instance. The instance starts with the application from StaticContext, and
 * init swaps in the caller's application once, on its first call with a non-null application.
 * After that, exposures are built against that application. SDK exceptions are printed, not
 * rethrown.
 */
package com.taobao.trip.common.app.ad;

import android.app.Application;
import android.text.TextUtils;

import com.taobao.alimama.AlimamaAdvertising;
import com.taobao.alimama.cpm.ifs.IfsBuilder;

import mivevan.android.context.StaticContext;

import java.util.HashMap;
import java.util.Map;

public class AliMaMaADTrack {

    private boolean initialized;
    private Application application;

    /**
     * The holder class is loaded on the first getInstance call, so the instance and its
     * StaticContext lookup are created then and only once.
     */
    private static class InstanceHolder {
        static AliMaMaADTrack instance = new AliMaMaADTrack(StaticContext.getApplication());
    }

    public static AliMaMaADTrack getInstance() {
        return InstanceHolder.instance;
    }

    AliMaMaADTrack(Application application) {
        this.application = application;
    }

    /**
     * Returns the SDK-processed URL, or null when oriUrl is null or empty or the SDK throws.
     */
    public String handleADUrl(String oriUrl, boolean isAdClick){
        if(TextUtils.isEmpty(oriUrl)){
            return null;
        }
        try{
            return AlimamaAdvertising.instance().handleAdUrl(oriUrl, isAdClick);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only the first call with a non-null application reaches the SDK; later calls, and calls with
     * null, change nothing.
     */
    public void init(Application application, HashMap<String, Object> id){
        if(!initialized && application != null) {
            AlimamaAdvertising.instance().init(application, id);
            this.application = application;
            initialized = true;
        }
    }

    public void trackShowWithIfs(String linkUrl, String namespace, String pid, Map<String, String> args){
        // Uses the application captured at construction, or the one passed to the first
        // successful init. Empty namespace, pid and args are left off the exposure, and SDK
        // failures are only printed.
        if(application != null && !TextUtils.isEmpty(linkUrl)){
            try{
                IfsBuilder builder = AlimamaAdvertising.instance().buildIfsExposure(application, linkUrl);
                if(!TextUtils.isEmpty(namespace)) {
                    builder.withArgNamespace(namespace);
                }
                if(!TextUtils.isEmpty(pid)) {
                    builder.withArgPid(pid);
                }
                if(args!=null && !args.isEmpty()) {
                    builder.withArgs(args);
                }
                builder.commit();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
