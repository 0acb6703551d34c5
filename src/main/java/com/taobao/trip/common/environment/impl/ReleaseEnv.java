/*
 * Supplies fixed release settings: an API host plus plain and secure api3 URLs built from it, app
 * and push keys, and a TTID read through Utils with the given Context. It also holds a umid that
 * callers set and read. Display metrics are read from the window service on first request and then
 * reused.
 */
package com.taobao.trip.common.environment.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.taobao.trip.common.api.EnvironmentManager;
import com.taobao.trip.common.api.IEnvironment;
import com.taobao.trip.common.api.IRcEnvironment;
import com.taobao.trip.common.util.Utils;

public class ReleaseEnv implements IEnvironment, IRcEnvironment {

    private volatile String hostDomain = "api.m.market.example";
    private String hostAddress = "http://m.trip.market.example/api/";
    /**
     * Field initializers run in declaration order, so hostDomain must stay declared above these
     * two URLs. They are built once at construction and nothing here rebuilds them.
     */
    private volatile String baseUrlApi3 = "http://" + hostDomain + "/rest/api3.do";
    private volatile String baseSecureUrlApi3 = "https://" + hostDomain + "/rest/api3.do";
    private Context context;

    private String appSecret;
    private DisplayMetrics displayMetrics;
    private String agooSecret;
    /**
     * Nothing in this class assigns env, so getEnv returns null.
     */
    private String env = null;
    private String umid;

    public ReleaseEnv(Context context) {
        this.context = context;
    }

    @Override
    public String getEnv() {
        return env;
    }

    @Override
    public void setEnv(String env) {
    }


    @Override
    public String getHostDomain() {
        return hostDomain;
    }

    @Override
    public String getHostAddress() {
        return hostAddress;
    }

    @Override
    public String getBaseUrlApi3() {
        return baseUrlApi3;
    }

    @Override
    public String getBaseSecureUrlApi3() {
        return baseSecureUrlApi3;
    }

    @Override
    public String getAppSecret() {
        // appSecret is never set elsewhere in this class, so this returns an empty string rather
        // than null.
        if (TextUtils.isEmpty(appSecret)) {
            appSecret = "";
        }
        return appSecret;
    }

    @Override
    public String getAppKey() {
        return "YOUR_APP_KEY";
    }

    @Override
    public String getTTID() {
        return Utils.getTTID(context);
    }

    @Override
    public String getAgooSecret() {
        // As with appSecret, nothing else assigns agooSecret, so callers get an empty string
        // instead of null.
        if(TextUtils.isEmpty(agooSecret)){
            agooSecret = "";
        }
        return agooSecret;
    }

    @Override
    public String getAgooKey() {

        return "YOUR_APP_KEY";
    }

    @Override
    public EnvironmentManager.EnvConstant getEnvironmentName() {
        return EnvironmentManager.EnvConstant.RELEASE;
    }

    @Override
    public DisplayMetrics getDisplayMetrics() {
        // The metrics are filled on the first call and cached. Later calls return the same object
        // without querying the display again, so they need a Context that can supply the window
        // service.
        if (displayMetrics == null) {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();
            displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
        }
        return displayMetrics;
    }

    @Override
    public void setUmid(String umid) {
        this.umid = umid;
    }

    @Override
    public String getUmid() {
        return umid;
    }
}
