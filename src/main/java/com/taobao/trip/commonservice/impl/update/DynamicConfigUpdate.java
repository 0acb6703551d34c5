/*
 * Requests the dynamic configuration by giving a "commonService"/"getDynamicConfig" message
 * directly to a new GetDynamicConfigActor rather than posting it on a bus. When the actor finishes
 * with a JSONObject, each of the four version fields that is present and non-empty is stored in
 * DynamicResourceUtils as the version to update to. Missing or empty fields leave the stored
 * values as they were. Only onFinish is handled here, and responses that are not a JSONObject are
 * ignored.
 */
package com.taobao.trip.commonservice.impl.update;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.update.DynamicResourceUtils;
import com.taobao.trip.commonservice.impl.update.net.GetDynamicConfigActor;

import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;

/**
 * Asks the server for the dynamic configuration of this app version and records the resource
 * versions it announces as the versions to update to.
 */
public class DynamicConfigUpdate {
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built object.
     * The context from the first call is kept for the life of the process, and later arguments are
     * ignored.
     */
    private static volatile DynamicConfigUpdate instance;
    private final Context context;

    private DynamicConfigUpdate(Context context) {
        this.context = context;
    }

    public static DynamicConfigUpdate getInstance(Context context) {
        if (instance == null) {
            synchronized (DynamicConfigUpdate.class) {
                if (instance == null) {
                    instance = new DynamicConfigUpdate(context);
                }
            }
        }
        return instance;
    }

    public void requireConfigUpdate() {
        FusionMessage message = new FusionMessage("commonService", "getDynamicConfig");
        message.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage msg) {
                Object data = msg.getResponseData();
                if (data instanceof JSONObject) {
                    applyConfig((JSONObject) data);
                }
            }
        });
        // A fresh actor is made for each request and given the singleton's context before it
        // processes the message.
        GetDynamicConfigActor actor = new GetDynamicConfigActor();
        actor.setContext(context);
        actor.processFusionMessage(message);
    }

    /**
     * fastjson's getString returns null for an absent key, and TextUtils.isEmpty treats null and
     * "" alike. Example: {"dbVersion":"12","coreVersion":""} updates only the data base version.
     */
    private void applyConfig(JSONObject config) {
        DynamicResourceUtils utils = DynamicResourceUtils.getInstance();
        String dbVersion = config.getString("dbVersion");
        if (!TextUtils.isEmpty(dbVersion)) {
            utils.setUpdatorDbVersion(dbVersion);
        }
        String coreVersion = config.getString("coreVersion");
        if (!TextUtils.isEmpty(coreVersion)) {
            utils.setUpdatorCoreVersion(coreVersion);
        }
        String bundleVersion = config.getString("bundleVersion");
        if (!TextUtils.isEmpty(bundleVersion)) {
            utils.setUpdatorBundleVersion(bundleVersion);
        }
        String dvVersion = config.getString("dvVersion");
        if (!TextUtils.isEmpty(dvVersion)) {
            utils.setUpdatorDvVersion(dvVersion);
        }
    }
}
