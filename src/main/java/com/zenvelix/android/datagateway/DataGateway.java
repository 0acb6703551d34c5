/*
 * Tracks how the app was last opened and publishes a matching afc id. Each setAfcIdBy method
 * records the open type, builds an id from a b part and a c part with AfcIdBuilder, and sets it as
 * the global "afc_id" analytics property when the gateway is open; five of the six then send
 * source-flow tracking, a SceneRestoreNet request or both. init() loads the first-launch, gateway
 * and splash flags from SharedPreferences, and getOrangeConfig() refreshes the latter two from
 * remote config and stores them. A pending restore scene is recorded by restoreDpScene and
 * consumed once by customRestoreDpScene.
 */
package com.zenvelix.android.datagateway;

import static com.zenvelix.android.datagateway.Constant.AFC_ID_B_DEFAULT;
import static com.zenvelix.android.datagateway.Constant.AFC_ID_C_DEFAULT;
import static com.zenvelix.android.datagateway.Constant.ORANGE_ENABLE_GATEWAY_KEY;
import static com.zenvelix.android.datagateway.Constant.ORANGE_ENABLE_TAKU_SPLASH;
import static com.zenvelix.android.datagateway.Constant.ORANGE_GROUP_NAME;
import static com.zenvelix.android.datagateway.Constant.SP_GATEWAY_ENABLE_KEY;
import static com.zenvelix.android.datagateway.Constant.SP_GATEWAY_ENABLE_TAKU_SPLASH;
import static com.zenvelix.android.datagateway.Constant.SP_GATEWAY_FIRST_OPEN_KEY;
import static com.zenvelix.android.datagateway.Constant.SP_GROUP_NAME;
import static com.zenvelix.android.datagateway.constants.OpenAppType.BY_LAUNCHER;
import static com.zenvelix.android.datagateway.constants.OpenAppType.DP_LINK;
import static com.zenvelix.android.datagateway.constants.OpenAppType.PUSH;
import static com.zenvelix.android.datagateway.constants.OpenAppType.SHARE;
import static com.zenvelix.android.datagateway.constants.OpenAppType.UN_LINK;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.datagateway.afcid.AfcIdBuilder;
import com.zenvelix.android.datagateway.constants.OpenAppType;
import com.zenvelix.android.datagateway.net.SceneRestoreNet;
import com.zenvelix.android.datagateway.redirect.HomeResumeRedirectStrategy;
import com.zenvelix.android.datagateway.utils.GatewayTrackUtils;
import com.zenvelix.android.datagateway.utils.IntentParserUtils;
import com.ut.mini.UTAnalytics;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.util.Map;

import app.bridge.KeyBuilder;

/**
 * 流量网关
 */

public class DataGateway {
    /**
     * Defaults to true until init() or getOrangeConfig() loads a stored or remote value; it gates
     * only the analytics property write in updateAfcId.
     */
    private boolean open = true;//是否启用流量网关
    private boolean warmLaunch = false;//是否是热启动
    private boolean firstAppLaunch = true;//是否是第一次启动
    private OpenAppType lastOpenAppType = BY_LAUNCHER;
    /**
     * One-shot guard for executeHomeStrategy; nothing in this class resets it.
     */
    private boolean homeStrategyExecuted = false;
    /**
     * Empty string means no scene is pending; isNeedRedirect tests exactly this.
     */
    private String pendingRestoreScene = "";
    /**
     * Set when the singleton is constructed and moved forward by setDpStartTime().
     */
    private long dpStartTime = System.currentTimeMillis();
    private boolean takuSplashEnabled = false;
    /**
     * Only honoured when takuSplashEnabled is also true.
     */
    private boolean needTakuSplash = false;

    /**
     * Holder idiom: the JVM creates the single instance the first time getInstance() touches this
     * class.
     */
    private static class SingletonHolder {
        private static final DataGateway instance = new DataGateway();
    }

    /**
     * @param afcId 流量网关的ID
     */
    private void updateAfcId(String afcId) {
        // When the gateway is closed the caller still builds the id, but it is not published.
        if (open) {
            UTAnalytics.getInstance().getDefaultTracker().setGlobalProperty("afc_id", afcId);
        }
    }

    public static DataGateway getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 自定义恢复场景
     */
    public void customRestoreDpScene(String dpUrl, Bundle bundle){
        // Consumes the pending scene: after one request it is cleared, so a second call does
        // nothing until restoreDpScene stores another.
        if(!TextUtils.isEmpty(pendingRestoreScene)){
            SceneRestoreNet.requestByDpLink(dpUrl, pendingRestoreScene, bundle);
            pendingRestoreScene = "";
        }
    }

    /**
     * 执行回到首页策略类
     */
    public void executeHomeStrategy(Context context, boolean isPush){
        // Runs the redirect strategy at most once per instance, even if a later call passes a
        // different isPush.
        if(homeStrategyExecuted){
            return;
        }
        HomeResumeRedirectStrategy homeStrategy = new HomeResumeRedirectStrategy(isPush);
        homeStrategy.execute(context);
        homeStrategyExecuted = true;
    }

    /**
     * dp启动毫秒值时刻
     */
    public long getDpStartTime() {
        return dpStartTime;
    }

    /**
     * 最近一次是如何打开app的
     */
    public OpenAppType getLastOpenAppType() {
        return lastOpenAppType;
    }

    /**
     * 获取orange配置
     */
    public void getOrangeConfig() {
        // With no config group returned, neither the fields nor the stored flags change.
        Map<String, String> config = UniApi.getConfigService().getConfigs(ORANGE_GROUP_NAME);
        if (config == null) {
            return;
        }
        SharedPreferences sharedPreferences = FSharedPreferences.getPreferences(SP_GROUP_NAME);
        SharedPreferences.Editor edit = sharedPreferences.edit();

        // A missing key leaves the field and stored flag as they were; a present key is true only
        // for the exact value "1", so "0", "true" or null all give false.
        if (config.containsKey(ORANGE_ENABLE_GATEWAY_KEY)) {
            open = TextUtils.equals(config.get(ORANGE_ENABLE_GATEWAY_KEY), "1");
            edit.putBoolean(SP_GATEWAY_ENABLE_KEY, open);
        }
        if (config.containsKey(ORANGE_ENABLE_TAKU_SPLASH)) {
            takuSplashEnabled = TextUtils.equals(config.get(ORANGE_ENABLE_TAKU_SPLASH), "1");
            edit.putBoolean(SP_GATEWAY_ENABLE_TAKU_SPLASH, takuSplashEnabled);
        }
        // Both flags go out in one apply(), which updates the in-memory preferences at once and
        // writes to disk in the background.
        edit.apply();
    }

    /**
     * 流量网关初始化
     * 读取上次的缓存，读入新的缓存，统计
     */
    public void init() {
        SharedPreferences sharedPreferences = FSharedPreferences
                .getPreferences(SP_GROUP_NAME);
        // The flag is absent on first run, so it reads true here and is then stored as false,
        // making every later process read false.
        firstAppLaunch = sharedPreferences.getBoolean(SP_GATEWAY_FIRST_OPEN_KEY, true);//是否是app第一次启动
        // Defaults when nothing is stored: gateway on, splash off.
        open = sharedPreferences.getBoolean(SP_GATEWAY_ENABLE_KEY, true);//是否启用flow-gateway
        takuSplashEnabled = sharedPreferences.getBoolean(SP_GATEWAY_ENABLE_TAKU_SPLASH, false);//taku广告splash是否启用
        if(firstAppLaunch){
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(SP_GATEWAY_FIRST_OPEN_KEY, false);
            editor.apply();
        }
        GatewayTrackUtils.trackInitGateway();
    }

    //是否是app第一次启动
    public boolean isFirstAppLaunch() {
        return firstAppLaunch;
    }

    /**
     * 是否需要恢复跳转场景
     */
    public boolean isNeedRedirect() {
        return !TextUtils.isEmpty(pendingRestoreScene);
    }

    /**
     * 是否需要展示taku闪屏广告
     */
    public boolean isNeedTakuSplash(){
        // Both the config flag and the runtime request must be true.
        if(!takuSplashEnabled){
            return false;
        }
        return needTakuSplash;
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * 是否是通过链接打开的应用
     */
    public boolean isOpenAppByLink() {
        // SHARE and BY_LAUNCHER count as not opened by link.
        return lastOpenAppType == DP_LINK || lastOpenAppType == UN_LINK || lastOpenAppType == PUSH;
    }

    public boolean isWarmLaunch() {
        return warmLaunch;
    }

    /**
     * 记录需要恢复的场景
     */
    public void restoreDpScene(String dpurl){
        // Any non-empty value makes isNeedRedirect true; null or "" clears the pending scene.
        pendingRestoreScene = dpurl;
    }

    /**
     * 从dp链接拉起
     */
    public void setAfcIdByDpLink(String b, String c) {
        this.lastOpenAppType = DP_LINK;
        AfcIdBuilder afcIdBuilder = new AfcIdBuilder(DP_LINK);
        String afcId = afcIdBuilder.setB(b).setC(c).getAfcId();
        updateAfcId(afcId);
    }

    /**
     * 首次安装后从分享拉起
     */
    public void setAfcIdByFirstInstallShare(String sbttid, String c_param) {
        this.lastOpenAppType = SHARE;
        // c is built by KeyBuilder from the "sbttid_" prefix and sbttid, b stays the default, and
        // c_param feeds tracking and the restore request.
        String c = KeyBuilder.concat("sbttid_", sbttid);
        AfcIdBuilder afcIdBuilder = new AfcIdBuilder(SHARE);
        String afcId = afcIdBuilder.setB(AFC_ID_B_DEFAULT).setC(c).getAfcId();
        updateAfcId(afcId);

        GatewayTrackUtils.trackSourceFlow("", c_param);
        SceneRestoreNet.requestByRestoreCode(c_param);
    }

    /**
     * 从桌面启动
     */
    public void setAfcIdByLauncher() {
        this.lastOpenAppType = BY_LAUNCHER;
        AfcIdBuilder afcIdBuilder = new AfcIdBuilder(BY_LAUNCHER);
        // For launcher opens b is the app package name and c a fixed tag; only tracking follows,
        // with no restore request.
        String afcId = afcIdBuilder.setB(StaticContext.getApplication().getPackageName()).setC("1012_Initiactive").getAfcId();
        updateAfcId(afcId);

        GatewayTrackUtils.trackSourceFlow("");
    }

    /**
     * 从系统通知栏(push)启动
     *
     * @param data   透传数据
     * @param dpUrl  唤起dp链接
     */
    public void setAfcIdByPush(JSONObject data, String dpUrl) {
        this.lastOpenAppType = PUSH;
        // Both start as the text "null" and keep it if data is null or an earlier step throws.
        String b = "null";
        String c = "null";
        String launchTs = "";
        try {
            Map<String, String> query = IntentParserUtils.parseQuery(dpUrl);
            launchTs = query.get("h5_launch_ts");

            // The steps run in order, so partial results stay: if parseQuery throws nothing is
            // set; if "tag" is missing its null split throws after b already holds the channel.
            // Example: tag "abc&x=1" gives c "abc".
            b = data == null ? b : data.getString("channel");
            c = data == null ? c : data.getString("tag").split("&")[0];
        } catch (Exception e) {
            e.printStackTrace();
        }

        AfcIdBuilder afcIdBuilder = new AfcIdBuilder(PUSH);
        String afcId = afcIdBuilder.setB(b).setC(c).getAfcId();
        updateAfcId(afcId);

        GatewayTrackUtils.trackSourceFlow(launchTs);
        SceneRestoreNet.requestByPush();
    }

    public void setAfcIdByShare(String query) {
        // A share open never overrides a link or push source already recorded; it is ignored until
        // lastOpenAppType becomes SHARE or BY_LAUNCHER again.
        if(lastOpenAppType == PUSH || lastOpenAppType == DP_LINK || lastOpenAppType == UN_LINK){
            return;
        }
        this.lastOpenAppType = SHARE;
        String b = AFC_ID_B_DEFAULT;
        String c = AFC_ID_C_DEFAULT;
        String launchTs = "";
        try {
            Map<String, String> map = IntentParserUtils.parseQuery(query);
            String tripLinkId = map.get("trip_link_id");

            String utSk = map.get("ut_sk");
            String c_ = null;

            launchTs = map.get("h5_launch_ts");

            // Example: ut_sk "a.x_y_z.p.q" splits into four parts, so c_ becomes "p_q", and
            // "x_y_z" splits into three, so b becomes "y"; other shapes leave b and c_ unchanged.
            if (!TextUtils.isEmpty(utSk)) {
                String[] arr = utSk.split("\\.");
                if (arr.length == 4) {
                    String[] arr1 = arr[1].split("_");
                    c_ = arr[2] + "_" + arr[3];
                    if (arr1.length == 3) {
                        b = arr1[1];
                    }
                }
            }
            // trip_link_id takes priority over the c part taken from ut_sk; with neither, c stays
            // "nbc".
            if (!TextUtils.isEmpty(tripLinkId)) {
                c = tripLinkId;
            } else if(!TextUtils.isEmpty(c_)){
                c = c_;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        AfcIdBuilder afcIdBuilder = new AfcIdBuilder(SHARE);
        String afcId = afcIdBuilder.setB(b).setC(c).getAfcId();
        updateAfcId(afcId);

        // Tracking and the restore request both receive the raw query, whatever parsing produced.
        GatewayTrackUtils.trackSourceFlow(launchTs, query);
        SceneRestoreNet.requestByPwd(query);
    }

    public void setAfcIdByUnLink(String b, String c_paramV) {
        this.lastOpenAppType = UN_LINK;
        AfcIdBuilder afcIdBuilder = new AfcIdBuilder(UN_LINK);
        // c is always the default "nbc"; c_paramV goes only to the restore request, and no
        // tracking is sent.
        String afcId = afcIdBuilder.setB(b).setC(AFC_ID_C_DEFAULT).getAfcId();
        updateAfcId(afcId);
        SceneRestoreNet.requestByUnLink(c_paramV);
    }

    /**
     * 记录dp启动时刻
     */
    public void setDpStartTime() {
        // Replaces the construction-time timestamp read by getDpStartTime().
        this.dpStartTime = System.currentTimeMillis();
    }

    //上次打开app的方式
    public void setLastOpenAppType(OpenAppType lastOpenAppType) {
        // Also changes what setAfcIdByShare accepts, since it skips when the recorded type is a
        // link or push.
        this.lastOpenAppType = lastOpenAppType;
    }

    /**
     * taku广告splash是否可以展示
     */
    public void setNeedTakuSplash(boolean needTakuSplash) {
        // Has no effect on isNeedTakuSplash while takuSplashEnabled is false.
        this.needTakuSplash = needTakuSplash;
    }

    public void setWarmLaunch(boolean warmLaunch) {
        this.warmLaunch = warmLaunch;
    }
}
