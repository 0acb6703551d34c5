/*
 * Decides whether alarm reports and API calls are reported, from the "alarm_report_config" group
 * read through ConfigCenter. registerConfigListener reads that group and listens for changes, and
 * onConfigUpdate turns its "biz_page" and "biz_mtop" JSON into pageConfigs keyed by page name and
 * mtopConfigs keyed by API name, then matches the current page again. updatePage and its two
 * setters record the current page and set pageTracked by exact lookup in pageConfigs. shouldReport
 * and matchApi combine enabled, the static whitelistApis and pageTracked. Each method other than
 * the constructor first hands its call to $ipChange.ipc$dispatch when that field holds an
 * IpChange, returning that result instead of running its own body.
 */
package mivevan.android.tracker;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.configcenter.ConfigCenter;
import mivevan.android.configcenter.ConfigsUpdateCallback;
import mivevan.android.tracker.alarm.AlarmInfo;
import mivevan.android.tracker.alarm.MtopConfigInfo;
import mivevan.android.tracker.alarm.PageConfigInfo;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class AlarmReportCenter {
    static {
        ReportUtil.a(967539926);
    }

    /**
     * Null unless assigned elsewhere, in which case every method body below runs normally.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * Written only by the config listener, from the "enable" value; when false, shouldReport
     * returns false and matchApi returns null whatever the page is.
     */
    private boolean enabled = false;
    /**
     * Result of the last page match, made by updatePage or by onConfigUpdate; reset leaves it as
     * it is.
     */
    private boolean pageTracked = false;

    /**
     * Keyed by each entry's "pageName" value, the name matchPageConfig is given. A later entry
     * with the same key replaces an earlier one.
     */
    private Map<String, PageConfigInfo> pageConfigs = new HashMap<>();
    /**
     * Keyed by each entry's "api" value; matchApi returns one of these keys, and getMtopConfig
     * looks the same key up exactly.
     */
    private Map<String, MtopConfigInfo> mtopConfigs = new HashMap<>();
    /**
     * Kept between updates: if parsing throws, the previous JSON stays here and pageConfigs is
     * rebuilt from it.
     */
    private JSONObject pageConfigJson;
    private JSONObject mtopConfigJson;

    // 页面追踪上下文私有
    private String pageSpm;

    private String pageName;

    /**
     * Merged into by updatePage, never replaced, so keys from earlier pages remain until reset.
     */
    private Map<String, String> extras = new HashMap<>();

    /**
     * Set by a successful matchPageConfig and cleared by a failed one.
     */
    private PageConfigInfo pageConfig;

    private AlarmReportCenter() {
    }

    public static AlarmReportCenter getInstance() {
        AlarmReportCenter alarmReportCenter;
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            alarmReportCenter = (AlarmReportCenter) ipChange.ipc$dispatch("a.()Lfliggyx/android/tracker/AlarmReportCenter;", new Object[0]);
        } else {
            // Holder's static field is created when the JVM first initializes Holder, so the
            // instance is built on the first call here and the same one is returned afterwards.
            alarmReportCenter = Holder.instance;
        }
        return alarmReportCenter;
    }

    public void registerConfigListener() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b.()V", new Object[]{this});
            return;
        }
        // With no ConfigCenter, no listener is registered and enabled stays false.
        final ConfigCenter configCenter = UniApi.getConfigCenter();
        if (configCenter == null) {
            return;
        }
        // 注册监听
        configCenter.addConfigsListener("alarm_report_config", new ConfigsUpdateCallback() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onConfigUpdate(String s, Map<String, String> map) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("a.(Ljava/lang/String;Ljava/util/Map;)V", new Object[]{this, s, map});
                    return;
                }
                // 只接受指定的
                if (!TextUtils.equals(s, "alarm_report_config")) {
                    return;
                }
                // Any value other than exactly "true", including a missing key, disables
                // reporting; parsed configs are then left as they are, but shouldReport and
                // matchApi stop using them.
                String enable = configCenter.getString("alarm_report_config", "enable", "false");
                enabled = TextUtils.equals(enable, "true");
                if (enabled) {
                    // 解析page和mtop配置
                    AlarmReportCenter.this.onConfigUpdate(configCenter);
                }
            }
        }, false);

        // Reads the current value once at registration, so configs already present are parsed
        // without waiting for a change.
        String enable = configCenter.getString("alarm_report_config", "enable", "false");
        if (TextUtils.equals(enable, "true")) {
            // 解析page和mtop配置
            onConfigUpdate(configCenter);
        }
    }

    /**
     * 是否允许上报
     */
    public boolean shouldReport(AlarmInfo alarmInfo) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("a.(Lfliggyx/android/tracker/alarm/AlarmInfo;)Z", new Object[]{this, alarmInfo})).booleanValue();
        } else if(alarmInfo == null){
            return false;
        }
        if (!enabled) {
            return false;
        }
        // 全局白名单API
        Map<String, String> params = alarmInfo.getParams();
        // Exact equality with a whitelist entry: "mtop.mloginservice.login.v2" is not whitelisted
        // here, although matchApi, which uses substring matching, would return
        // "mtop.mloginservice.login" for it.
        if (params != null && params.containsKey("api") && whitelistApis.contains(params.get("api"))) {
            return true;
        }

        // Outside the whitelist, reporting depends only on whether the current page matched a page
        // config.
        return pageTracked;
    }

    public boolean isEnabled() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("c.()Z", new Object[]{this})).booleanValue();
        }
        return enabled;
    }

    /**
     * 设置页面SPM和名称，会切换页面配置
     */
    public void updatePage(String spm, String name, Map<String, String> extras) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/String;Ljava/util/Map;)V", new Object[]{this, spm, name, extras});
            return;
        }
        try {
            // Matching runs on the passed name before pageName is updated. A null or empty name
            // matches on the previous pageName, which is kept.
            pageTracked = matchPageConfig(TextUtils.isEmpty(name) ? pageName : name);
            if (!TextUtils.isEmpty(spm)) {
                this.pageSpm = spm;
            }
            if (!TextUtils.isEmpty(name)) {
                pageName = name;
            }
            if (extras != null && !extras.isEmpty()) {
                this.extras.putAll(extras);
            }
        } catch (Exception e) {
            // An exception here skips the later assignments, leaving the spm, name or extras not
            // yet set unchanged.
            e.printStackTrace();
        }
    }

    /**
     * 设置页面SPM
     */
    public void setPageSpm(String spm) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Ljava/lang/String;)V", new Object[]{this, spm});
        } else {
            updatePage(spm, null, null);
        }
    }

    /**
     * 设置页面名称，用于匹配页面配置
     */
    public void setPageName(String name) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b.(Ljava/lang/String;)V", new Object[]{this, name});
        } else {
            updatePage(null, name, null);
        }
    }

    public void reset() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d.()V", new Object[]{this});
            return;
        }
        pageSpm = null;
        pageName = null;
        // Clears only the page context; pageTracked and pageConfig keep their values until the
        // next match.
        extras.clear();
    }

    public String getPageName() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("e.()Ljava/lang/String;", new Object[]{this});
        }
        return pageName;
    }

    public Map<String, String> getExtras() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Map) ipChange.ipc$dispatch("f.()Ljava/util/Map;", new Object[]{this});
        }
        // The internal map itself is returned, so a caller's changes become part of this state.
        return extras;
    }

    /**
     * 获取当前页面配置
     */
    public PageConfigInfo getPageConfig() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (PageConfigInfo) ipChange.ipc$dispatch("g.()Lfliggyx/android/tracker/alarm/PageConfigInfo;", new Object[]{this});
        }
        // 无法匹配当前页面，页面配置是空，则直接构造一个默认值
        if (pageConfig != null) {
            return pageConfig;
        }
        // A new object on each call, with arguments in the same order parsePageConfig uses: spm,
        // page name, bizDesc, biz key, type.
        return new PageConfigInfo("181.0.0.0", "default_page", "default_biz", "default", "native");
    }

    /**
     * 匹配页面，如果配置为空或配置key不包含name，返回false
     */
    public boolean matchPageConfig(String name) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("c.(Ljava/lang/String;)Z", new Object[]{this, name})).booleanValue();
        } else if (TextUtils.isEmpty(name)) {
            pageConfig = null;
            return false;
        } else if (pageConfigs != null && !pageConfigs.isEmpty() && pageConfigs.containsKey(name)) {
            pageConfig = pageConfigs.get(name);
            return true;
        }
        pageConfig = null;
        return false;
    }

    /**
     * 匹配接口
     */
    public String matchApi(String api) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("d.(Ljava/lang/String;)Ljava/lang/String;", new Object[]{this, api});
        } else if (!enabled) {
            return null;
        }
        if (api == null) {
            return null;
        }
        // 全局白名单
        for (String it : whitelistApis) {
            if (api.contains(it)) {
                return it;
            }
        }

        // 非追踪页面内的接口，不上报
        if (!pageTracked) {
            return null;
        }
        if (TextUtils.isEmpty(api)) {
            return null;
        }
        // 接口在配置中，返回匹配的配置key
        if (mtopConfigs != null && !mtopConfigs.isEmpty()) {
            // Substring match: with key "mtop.a.b", api "mtop.a.b.get" returns "mtop.a.b". When
            // several keys occur in the api, HashMap iteration order decides which one is
            // returned.
            for (String it : mtopConfigs.keySet()) {
                if (api.contains(it)) {
                    return it;
                }
            }
        }
        return null;
    }

    public MtopConfigInfo getMtopConfig(String api) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (MtopConfigInfo) ipChange.ipc$dispatch("e.(Ljava/lang/String;)Lfliggyx/android/tracker/alarm/MtopConfigInfo;", new Object[]{this, api});
        } else if (mtopConfigs != null && !mtopConfigs.isEmpty()) {
            // Exact lookup, so pass the key matchApi returned: getMtopConfig("mtop.a.b.get") is
            // null when the key is "mtop.a.b".
            return mtopConfigs.get(api);
        }
        return null;
    }

    private void onConfigUpdate(ConfigCenter configCenter) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Lfliggyx/android/configcenter/ConfigCenter;)V", new Object[]{this, configCenter});
            return;
        }
        // An exception in either parser skips the steps after it, including the re-match, and can
        // leave that parser's map partly rebuilt.
        try {
            // biz_page
            parsePageConfig(configCenter);
            // biz_mtop
            parseMtopConfig(configCenter);

            Log.d(TAG, "onConfigUpdate: mEnable:" + enabled);

            if (enabled) {
                // 初始化拦截器
                AlarmMtopInterceptor.getInstance();
            }

            // 检验当前页面配置变化
            if (!TextUtils.isEmpty(pageName)) {
                // pageConfigs may have changed, so the stored page is matched again; with no
                // stored name, pageTracked keeps its previous value.
                pageTracked = matchPageConfig(pageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parsePageConfig(ConfigCenter configCenter) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b.(Lfliggyx/android/configcenter/ConfigCenter;)V", new Object[]{this, configCenter});
            return;
        }
        String pageConfigStr = configCenter.getString("alarm_report_config", "biz_page", "");
        Log.d(TAG, "onConfigUpdate: pageConfigStr:" + pageConfigStr);
        try {
            pageConfigJson = JSONObject.parseObject(pageConfigStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null parse result becomes an empty object, and an empty object returns before the
        // clear, so an empty or missing "biz_page" keeps the existing pageConfigs.
        if (pageConfigJson == null) {
            pageConfigJson = new JSONObject();
        }
        if (pageConfigJson.isEmpty()) {
            return;
        }
        pageConfigs.clear();
        Set<String> bizKeys = pageConfigJson.keySet();
        for (String bizKey : bizKeys) {
            // Expected shape: each top-level key is a biz key mapping to an array of page objects
            // with spmCnt, pageName, type and bizDesc.
            JSONArray bizPages = pageConfigJson.getJSONArray(bizKey);
            if (bizPages == null || bizPages.isEmpty()) {
                continue;
            }
            for (int i = 0; i < bizPages.size(); i++) {
                JSONObject pageJo = bizPages.getJSONObject(i);
                String pageSpm = pageJo.getString("spmCnt");
                String pageName = pageJo.getString("pageName");
                String pageType = pageJo.getString("type");
                String pageBizDesc = pageJo.getString("bizDesc");
                // Pages with the same pageName under different biz keys collide, and the one put
                // last wins.
                pageConfigs.put(pageName, new PageConfigInfo(pageSpm, pageName, pageBizDesc, bizKey, pageType));
            }
        }
    }

    private void parseMtopConfig(ConfigCenter configCenter) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("c.(Lfliggyx/android/configcenter/ConfigCenter;)V", new Object[]{this, configCenter});
            return;
        }
        String mtopConfigStr = configCenter.getString("alarm_report_config", "biz_mtop", "");
        Log.d(TAG, "onConfigUpdate: mtopConfigStr:" + mtopConfigStr);
        try {
            mtopConfigJson = JSONObject.parseObject(mtopConfigStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // As with pages, an empty or unparsable "biz_mtop" keeps the existing mtopConfigs.
        if (mtopConfigJson == null) {
            mtopConfigJson = new JSONObject();
        }
        if (mtopConfigJson.isEmpty()) {
            return;
        }
        mtopConfigs.clear();
        Set<String> mtopBizKeys = mtopConfigJson.keySet();
        for (String bizKey : mtopBizKeys) {
            JSONArray bizMtops = mtopConfigJson.getJSONArray(bizKey);
            if (bizMtops == null || bizMtops.isEmpty()) {
                continue;
            }
            for (int i = 0; i < bizMtops.size(); i++) {
                JSONObject joMtop = bizMtops.getJSONObject(i);
                String mtopName = joMtop.getString("api");
                // The whole entry object is passed on, so fields other than "api" are read by
                // MtopConfigInfo.
                mtopConfigs.put(mtopName, new MtopConfigInfo(joMtop));
            }
        }
    }

    private static String TAG = "AlarmReportCenter";
    /**
     * Public and mutable; the copy-on-write list lets matchApi iterate while another thread adds
     * entries.
     */
    public static List<String> whitelistApis = new CopyOnWriteArrayList<>();

    static {
        whitelistApis.add("mtop.mloginservice.login");
    }

    public static class Holder {
        public static transient volatile IpChange $ipChange;
        static {
            ReportUtil.a(2037945690);
        }

        public static AlarmReportCenter instance = new AlarmReportCenter();

        private Holder() {
        }
    }
}
