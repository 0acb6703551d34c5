/*
 * Records load-timing milestones and page script errors for a poplayer web page and reports them
 * through AppMonitor. The constructor registers the "poplayer_performance" measure and dimension
 * schema once per process. The onPageReceived* callbacks store absolute timestamps in shared
 * fields, and trackPageLeave turns them into offsets from statusStart and commits them via
 * monitorStatCommit with url, type and spm dimensions. The callbacks may arrive in any order, but
 * trackPageLeave reports nothing unless all four have supplied a positive value. Most other
 * adapter callbacks have empty bodies, and getWebHostContent returns null.
 */
package mivevan.android.poplayer.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import mivevan.android.fusion.FusionMessage;
import mivevan.android.poplayer.PoplayerLogger;
import mivevan.android.unicorn.interfaces.ITrackAdapter;
import mivevan.android.unicorn.util.H5Utils;

import java.util.HashMap;

public class PoplayerTrackImpl implements ITrackAdapter {
    /**
     * Static, so it is shared by all instances: the first tracker constructed sets it and
     * registers the schema, and later ones skip registration.
     */
    private static boolean dimensionsRegistered = false;
    protected Context mContext;
    protected String mCurrentUrl;

    /**
     * Absolute timestamps supplied by the onPageReceived* callbacks; 0 means the milestone has not
     * been reported, and trackPageLeave then sends nothing.
     */
    protected long statusStart = 0;
    protected long t0 = 0;
    protected long t1 = 0;
    protected long t2 = 0;


    public PoplayerTrackImpl(Context context, String url, String type, String spm) {
        new Handler(Looper.getMainLooper());

        mContext = context;
        mCurrentUrl = url;

        mType = type;
        mSpm = spm;

        if (!dimensionsRegistered) {
            dimensionsRegistered = true;

            // These names must match the keys trackPageLeave puts into its dimension map (url,
            // type, spm).
            String[] monitorDimensions = new String[]{
                    "url",
                    "type",
                    "spm",
            };
            // The measure names declared for the point; trackPageLeave fills t0, t1 and t2.
            String[] monitorMeasures = new String[]{
                    "t0",
                    "t1",
                    "t2",
                    "firstImage",
                    "lastImage"
            };
            if (!TextUtils.isEmpty("poplayer_performance")) {
                // 注册维度
                DimensionSet dimensionSet = DimensionSet.create();
                for (String item : monitorDimensions) {
                    dimensionSet.addDimension(item);
                }
                MeasureSet measureSet = MeasureSet.create();
                for (String item : monitorMeasures) {
                    measureSet.addMeasure(item);
                }
                // Uses module "h5container" and point "poplayer_performance", the same pair
                // trackPageLeave commits to, so committed values fit this registered schema.
                AppMonitor.register("h5container", "poplayer_performance", measureSet, dimensionSet);
            }
        }
    }

    @Override
    public void trackAPlusData(String eventId, String params) {
    }

    @Override
    public void onRecvMtop() {
    }

    @Override
    public void onPageFinish() {
    }

    @Override
    public void onNewWebview() {
    }

    @Override
    public void onLoadUrl() {
    }

    @Override
    public void onDestory() {
    }

    @Override
    public void onCreate() {
        createTime = System.currentTimeMillis();
    }


    protected String mType;
    protected String mSpm;

    /**
     * Builds the AppMonitor value sets from plain maps and passes them to AppMonitor.Stat.b. An
     * empty monitor point or a null dimension map drops the call. A null or empty measure map is
     * sent as a null measure set, so a record can carry dimensions only. Otherwise each measure
     * entry is copied key by key into the MeasureValueSet.
     */
    void monitorStatCommit(final String module, final String monitorPoint, final HashMap<String, String> dimensions, final HashMap<String, Double> measures) {
        if (TextUtils.isEmpty(monitorPoint) || dimensions == null) {
            return;
        }
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        dimensionValueSet.setMap(dimensions);
        if (measures == null || measures.size() <= 0) {
            PoplayerLogger.d("monitorStatCommit", String.format("key: %s", monitorPoint));
            AppMonitor.Stat.b(module, monitorPoint, dimensionValueSet, null);
        } else {
            MeasureValueSet measureValueSet = MeasureValueSet.create();
            for (String key : measures.keySet()) {
                measureValueSet.setValue(key, measures.get(key));
            }
            // Dimensions and measures are serialized to JSON only for this debug log.
            PoplayerLogger.d("monitorStatCommit", String.format("key: %s, dimension: %s, measure: %s", monitorPoint, JSON.toJSONString(dimensions), JSON.toJSONString(measures)));
            AppMonitor.Stat.b(module, monitorPoint, dimensionValueSet, measureValueSet);
        }
    }

    /**
     * The JSON message carries the current page URL, the failing script URL and the error message,
     * while errLine goes as a separate argument to the alarm call.
     */
    @Override
    public void addJsError(String errUrl, String errLine, String errMsg) {
        JSONObject errorInfo = new JSONObject();
        errorInfo.put("pageUrl", mCurrentUrl);
        errorInfo.put("url", errUrl);
        errorInfo.put("errorMsg", errMsg);
        PoplayerLogger.d("addJsError", errorInfo.toJSONString());
        AppMonitor.Alarm.b("h5container", "jserror", errorInfo.toJSONString(), errLine, "");

    }

    @Override
    public void setPreRender(boolean isPrerender) {

    }

    @Override
    public void incrementPhenixCacheImage() {

    }

    @Override
    public String getWebHostContent(String eventId) {
        return null;
    }

    @Override
    public void setWebHostContent(String eventId, String value) {

    }

    @Override
    public void addMtop(FusionMessage url, long costTime, boolean isCache) {

    }

    @Override
    public void addNetworkError(String type, String url) {

    }

    @Override
    public void setDebugInfo(String key, String info) {

    }

    protected long createTime;

    @Override
    public void onPageReceivedStatusStart(long startTime) {
        statusStart = startTime;
    }

    @Override
    public void onPageReceivedT0(long startTime) {
        t0 = startTime;
    }

    @Override
    public void onPageReceivedT1(long startTime) {
        t1 = startTime;
    }

    @Override
    public void onPageReceivedT2(long startTime) {
        t2 = startTime;
    }

    /**
     * Commits one performance record only when all four milestones are positive; if any is missing
     * it returns silently. Each measure is the milestone minus statusStart. For example,
     * statusStart=1000, t0=1200, t1=1500 and t2=2300 give t0=200, t1=500 and t2=1300, in the
     * callers' units. The URL dimension drops the query string, so visits to the same page share
     * one value. Any exception is logged with the current URL instead of being thrown.
     */
    @Override
    public void trackPageLeave() {
        try {
            if (statusStart <= 0) return;
            if (t0 <= 0) return;
            if (t1 <= 0) return;
            if (t2 <= 0) return;

            //公共维度
            HashMap<String, String> dimens = new HashMap<>();
            dimens.put("url", H5Utils.getUrlWithoutQuery(mCurrentUrl));
            dimens.put("type", mType);
            dimens.put("spm", mSpm);
            //性能指标
            HashMap<String, Double> measureValues = new HashMap<String, Double>();

            long t0_ = t0 - statusStart;
            long t1_ = t1 - statusStart;
            long t2_ = t2 - statusStart;

            measureValues.put("t0", new Long(t0_).doubleValue());
            measureValues.put("t1", new Long(t1_).doubleValue());
            measureValues.put("t2", new Long(t2_).doubleValue());
            monitorStatCommit("h5container", "poplayer_performance", dimens, measureValues);
        } catch (Exception e) {
            PoplayerLogger.e("trackPageLeave", mCurrentUrl, e);
        }

    }

    @Override
    public void callFCacheLoad(String url, long useTime, String biz, String jsonRes, String final_des) {

    }

    @Override
    public void callBridge(String api, int status, String info) {

    }
}
