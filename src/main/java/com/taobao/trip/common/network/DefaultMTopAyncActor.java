/*
 * Runs one MTOP request, carried by an MTopNetTaskMessage, synchronously and writes the outcome
 * back into that message as response data or as an error code and texts. processFusionMessage
 * first tries a prefetched response. If the network is down, it next tries an offline
 * ZenvelixCache copy. Otherwise it builds an MtopRequest, sends it with MtopBuilder.syncRequest,
 * sorts the response into success, parse failure, session invalid, network error or server error,
 * and reports each case to StatisticsPerformance. An lk value passes from a TripBaseFragment to
 * the request through addLk2Request and back from the response through saveLk2Frg.
 */
package com.taobao.trip.common.network;

import android.content.Context;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.api.FusionCallBack;
import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.common.api.StatisticsPerformance;
import com.taobao.trip.common.api.StatisticsUserRetention;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.network.impl.MTopNetTaskMessage;
import com.taobao.trip.common.network.impl.NetTaskMessage;
import com.taobao.trip.common.network.netcache.ZenvelixCache;
import com.taobao.trip.common.network.prefetch.PrefetchManager;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.common.util.Utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.util.MtopConvert;

/**
 * processFusionMessage always returns true, so the outcome reaches callers only through the
 * message's response data or error fields.
 */
public class DefaultMTopAyncActor extends NetActor {
    
    static {
        ReportUtil.a(-98952755);
    }
    
    /**
     * When non-null, each method here passes its signature string and arguments to ipc$dispatch
     * and returns that result instead of running its own body.
     */
    public static transient volatile IpChange $ipChange;
    private static final String TAG = DefaultMTopAyncActor.class.getSimpleName();
    private static final String NEED_SESSION = "NEED_SESSION";
    
    @Override
    public boolean processFusionMessage (FusionMessage fusionMessage) {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            return (Boolean)$ipChange.ipc$dispatch ("processFusionMessage.(Lcom/taobao/trip/common/api/FusionMessage;)Z", new Object[] {this, fusionMessage});
        }
        // Only MTopNetTaskMessage is handled; any other message gets error code 7 and is still
        // reported as processed.
        if (!(fusionMessage instanceof MTopNetTaskMessage)) {
            TLog.e(TAG, " msg not NetTaskMessage");
            fusionMessage.setError (7, "system error", "system error");
            return true;
        }
        MTopNetTaskMessage netTaskMessage = (MTopNetTaskMessage)fusionMessage;
        IMTOPDataObject request = netTaskMessage.getRequest ();
        //offlineCache feat  read from cache
        boolean cacheEnable = netTaskMessage.getZenvelixCacheConfig ().getCacheEnable ();
        if (cacheEnable) {
            // Configures the shared cache singleton from this message's config before any get or
            // put, so directory, expiry and capacity match this request.
            ZenvelixCache.getInstance ().setCacheInfo (new ZenvelixCache.MtopBuilder ()
                .path (netTaskMessage.getZenvelixCacheConfig ().getDirectoryName ())
                .time (netTaskMessage.getZenvelixCacheConfig ().getOfflineExpire ())
                .count (netTaskMessage.getZenvelixCacheConfig ().getOfflineCapacity ()));
        }

        // Start time for the network-unavailable statistic; the online path takes its own later
        // timestamp in mStartTime2.
        long mStartTime = System.currentTimeMillis();

        if (!Utils.isNetworkAvailable (context)) {
            TLog.w (TAG, "isNetworkAvailable:" + false);

            long beginTime = System.currentTimeMillis();
            // Prefetched data is looked up only when getPrefetchFlag() is false; a hit is returned
            // as-is, without conversion or lk handling.
            if (!netTaskMessage.getPrefetchFlag()) {
                Object data = PrefetchManager.getInstance ().getPrefetchResponse (netTaskMessage);
                if (null != data) {
                    netTaskMessage.setResponseData (data);
                    TLog.d ("Prefetch", "Prefetch Bingo = " + (System.currentTimeMillis() - beginTime));
                    return true;
                }
            }
            // offline cache: network unavailable, return cached data instead
            if (cacheEnable) {
                byte[] binary = ZenvelixCache.getInstance ().getBinary (netTaskMessage.getZenvelixCacheConfig ().getFlieName ());
                // A null or empty byte array counts as a cache miss and falls through to the
                // no-connection error.
                if (binary != null && binary.length > 0) {
                    // Marks the result as cached and records its cache time, so callers can tell
                    // it apart from live data.
                    netTaskMessage.setFromCache (true);
                    netTaskMessage.setCacheTime (ZenvelixCache.getInstance ().getCacheTime ());
                    Object responseData = netTaskMessage.convertToNeedObject (
                            MtopConvert.convertJsonToOutputDO (binary,
                                    netTaskMessage.getOutputClassType ()));
                    netTaskMessage.setResponseData (responseData);
                    return true;
                }
            }
            // Reported with the first timestamp, since no request was attempted.
            StatisticsPerformance.getInstance ().statisticMtopNetError (
                    request, mStartTime,
                    "ANDROID_SYS_NETWORK_UNAVAILABLE", "system error");
            // Error code 2 is set only here, after both prefetch and cache have missed while
            // offline.
            netTaskMessage.setError (2, "似乎未连接到互联网", "似乎未连接到互联网");
            return true;
        }

        long beginTime = System.currentTimeMillis();
        // Online prefetch hit: unlike the offline branch, a BaseOutDo result also passes its lk to
        // the fragment.
        if (!netTaskMessage.getPrefetchFlag()) {
            Object data = PrefetchManager.getInstance ().getPrefetchResponse (netTaskMessage);
            if (null != data) {
                if (data instanceof BaseOutDo) {
                    saveLk2Frg ((BaseOutDo)data, fusionMessage);

                }
                netTaskMessage.setResponseData (data);
                TLog.d ("Prefetch", "Prefetch Bingo = " + (System.currentTimeMillis() - beginTime));
                return true;
            }
        }

        long mStartTime2 = System.currentTimeMillis();

        TLog.t ("StaticsImpl", "mStartTime:" + mStartTime2);
        MtopResponse response = null;
        MtopRequest mtopRequest = null;
        try {

            // Read before sending and later passed to the user-retention statistic on success.
            String pageName = getPageName (fusionMessage);

            // Must run before netMessageToMtopRequest, because that converts this same request
            // object and the lk has to be set on it first.
            addLk2Request (request, fusionMessage);
            mtopRequest = netMessageToMtopRequest (netTaskMessage);

            beforeSyncRequest (netTaskMessage, mtopRequest);

            HashMap<String, String> headParams = netTaskMessage.getHeaders ();
            // The message's headers go into the builder, and the same map is later handed to
            // session handling.
            MtopBuilder mtopBuilder = MtopCreator.buildMtop (context, mtopRequest,
                    netTaskMessage.getHttpType (), headParams, null);
            String issec = (String)netTaskMessage.getParam ("issec");
            boolean iswua = false;
            // Only issec equal to "1", ignoring case, turns on useWua; any other value or a
            // missing param leaves it off.
            if (!TextUtils.isEmpty (issec) && "1".equalsIgnoreCase (issec)) {
                iswua = true;
            }
            if (iswua) {
                mtopBuilder.useWua ();
            }

            response = mtopBuilder.syncRequest ();

            afterSyncRequest (netTaskMessage, mtopRequest, response);

            // Defaults that apply unless a branch overrides them. A null response later sets 10, a
            // parse failure sets 3 and session invalid sets 9, while network and server errors
            // keep the response code read below.
            String retMsg = "Ok";
            int errorCode = 9;
            String retCode = "Ok";
            if(null != response) {
                errorCode = response.getResponseCode();
                retCode = response.getRetCode();
                retMsg = response.getRetMsg();
                // 1.业务成功
                if (response.isApiSuccess()) {
                    // Success statistics are recorded before parsing, so they are counted even
                    // when conversion fails afterwards.
                    StatisticsPerformance.getInstance ().statisticsMtopStatData (mtopRequest.getApiName (),
                    mtopRequest.getVersion (), response.getMtopStat ());
                    StatisticsPerformance.getInstance ().statisticMtopNetwork (mtopRequest.getApiName (), mtopRequest.getVersion (), mStartTime2,
                            response);
                    // Converts the raw response into the message's output class; a null result
                    // means the body could not be parsed.
                    BaseOutDo baseOutDo = MtopConvert.mtopResponseToOutputDO (response, netTaskMessage.getOutputClassType ());
                    afterParseResponse (netTaskMessage, mtopRequest, response);
                    // A cancelled message returns here without response data, caching or lk
                    // handling.
                    if (netTaskMessage.isCancel ()) {
                        return true;
                    }
                    //解析成功
                    if (baseOutDo != null) {
                        saveLk2Frg (baseOutDo, fusionMessage);
                        StatisticsUserRetention.statistics (baseOutDo, fusionMessage, pageName, mStartTime2);
                        Object data = netTaskMessage.convertToNeedObject (baseOutDo);
                        netTaskMessage.setResponseData (data);
                        // Only responses that parsed are cached, stored as raw bytes under the
                        // config's file name, which the offline branch converts again on read.
                        if (cacheEnable) {
                            ZenvelixCache.getInstance ().put (netTaskMessage.getZenvelixCacheConfig ().getFlieName (), response.getBytedata ());
                        }
                        return true;
                    }else{
                        //服务端返回数据解析异常
                        errorCode = 3;
                        // Parse failures fall through to the error-setting step below with code 3
                        // and "parser error" texts.
                        retMsg = "parser error";
                        retCode = "parser error";
                        StatisticsPerformance.getInstance ().statisticsBlankPageTrack (
                                mtopRequest.getApiName (),"protocol",retMsg,null,errorCode);

                        StatisticsPerformance.getInstance ().statisticMtopBizError (mtopRequest.getApiName (),
                                mtopRequest.getVersion (), mStartTime2, retCode, retMsg);
                        trackParseError(netTaskMessage,mtopRequest, response);

                    }

                }
                // 2.业务异常
                else{
                    // session失效
                    if (response.isSessionInvalid()) {
                        // Session-invalid responses are reported with code 9 and handed to
                        // MtopErrorHandler; further down they are recorded with
                        // setErrorWithoutNotify.
                        errorCode = 9;
                        StatisticsPerformance.getInstance().statisticMtopBizError(mtopRequest.getApiName(),
                                mtopRequest.getVersion(), mStartTime2, retCode, retMsg);
                        handleSessionInvalid(context, mtopRequest, netTaskMessage, headParams);
                    }
                    // 系统网络错误
                    else if (response.isNetworkError()) {
                        StatisticsPerformance.getInstance ().statisticsBlankPageTrack (mtopRequest.getApiName (),"network","似乎未连接到互联网",null,errorCode);
                        // For ANDROID_SYS_NETWORK_ERROR the response code is appended to retCode
                        // in the statistic, so code 502 is logged as ANDROID_SYS_NETWORK_ERROR502.
                        if (!TextUtils.isEmpty (retCode) && "ANDROID_SYS_NETWORK_ERROR".equals (retCode)) {
                            StatisticsPerformance.getInstance ().statisticMtopNetError (
                                mtopRequest.getApiName (), mtopRequest.getVersion (),
                                mStartTime2, retCode + errorCode, retMsg);
                        } else {
                            StatisticsPerformance.getInstance ().statisticMtopNetError (mtopRequest.getApiName (), mtopRequest.getVersion (), mStartTime2, retCode,
                                    retMsg);
                        }
                    }
                    // mtop错误
                    else{
                        // Copies the server's error data fields into the message params before the
                        // error is set, so callers can read them alongside the error.
                        setErrorData(fusionMessage, response);
                        StatisticsPerformance.getInstance ().statisticsBlankPageTrack (mtopRequest.getApiName (),"service_error","server error",null,errorCode);
                        if (!TextUtils.isEmpty (retCode) && "ANDROID_SYS_NETWORK_ERROR".equals (retCode)) {
                            StatisticsPerformance.getInstance ().statisticMtopBizError (
                                mtopRequest.getApiName (), mtopRequest.getVersion (),
                                mStartTime2, retCode + errorCode, retMsg);
                        } else {
                            StatisticsPerformance.getInstance ().statisticMtopBizError (mtopRequest.getApiName (), mtopRequest.getVersion (), mStartTime2, retCode,
                                    retMsg);
                        }
                    }
                }
            }else{
                // A null response becomes code 10, while retCode and retMsg keep their "Ok"
                // defaults.
                errorCode = 10;
                StatisticsPerformance.getInstance ().statisticsBlankPageTrack (mtopRequest.getApiName (),"service_error","system error",null,errorCode);
                StatisticsPerformance.getInstance ().statisticMtopNetError (mtopRequest.getApiName (), mtopRequest.getVersion (), mStartTime2,
                        "MTOPSDK_RESPONSE_NULL", "似乎未连接到互联网");
            }

            // Splits a retMsg of the form "A##B" so that errorDesc1 is "A", errorDesc2 is "B" and
            // retMsg ends as "B". For "A##" the split yields only "A", so just desc1 is set and
            // retMsg is "A".
            if (retMsg != null && retMsg.contains ("##")) {
                String[] descs = retMsg.split ("##");
                if ( descs.length > 0  ) {
                    retMsg = descs[0];
                    netTaskMessage.setErrorDesc1 (descs[0]);
                }
                if ( descs.length > 1  ) {
                    retMsg = descs[1];
                    netTaskMessage.setErrorDesc2 (descs[1]);
                }
            }
            // Auto-login refreshes and session-invalid responses record the error without
            // notifying; every other outcome that reaches this point uses setError.
            if(netTaskMessage.IsAutoLoginRefresh() || (null != response && response.isSessionInvalid())) {
                netTaskMessage.setErrorWithoutNotify(errorCode, retCode, retMsg);
            }else {
                netTaskMessage.setError(errorCode, retCode, retMsg);
            }
            afterParseResponse (netTaskMessage, mtopRequest, response);
        } catch (java.lang.UnsatisfiedLinkError e) {
            TLog.e (TAG, "invoke network.syncSend error.", e);
            Log.w ("StackTrace", e);
            // An error or response already stored on the message is kept; only a message with
            // neither is marked as a system error.
            if (!netTaskMessage.isFailed () && netTaskMessage.getResponseData () == null) {
                netTaskMessage.setError (7, "system error", "system error");
            }
        } catch (Exception e) {
            TLog.e (TAG, "invoke network.syncSend error.", e);
            Log.w ("StackTrace", e);
            if (!netTaskMessage.isFailed () && netTaskMessage.getResponseData () == null) {
                netTaskMessage.setError (7, "system error", "system error");
            }
        }
        return true;
    }

    /**
     * Re-parses the raw response data to log why the conversion failed.
     */
    private void trackParseError(MTopNetTaskMessage netTaskMessage,MtopRequest mtopRequest,MtopResponse mtopResponse){
        if (null != $ipChange && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("trackParseError.(Lcom/taobao/trip/common/network/impl/MTopNetTaskMessage;Lmtopsdk/mtop/domain/MtopRequest;Lmtopsdk/mtop/domain/MtopResponse;)V",new Object[]{this,netTaskMessage,mtopRequest,mtopResponse});
        } else {
            byte[] jsonData = mtopResponse.getBytedata();
            if (null != jsonData && jsonData.length != 0) {
                String data = null;
                try {
                    data = new String(jsonData, "UTF-8");
                    // Covers bytes that decode to an empty string, logging them as an array
                    // instead of attempting a parse.
                    if (TextUtils.isEmpty(data)) {
                        TLog.e("MtopParserError", mtopRequest.getApiName() + " byteData to String Error: ---ByteData=" + Arrays.toString(jsonData));
                    } else {
                        JSON.parseObject(data, netTaskMessage.getOutputClassType());
                    }
                } catch (Throwable e) {
                    TLog.e("MtopParserError", mtopRequest.getApiName() + " JSON.parseObject error!  ---Class=" + netTaskMessage.getOutputClassType().getName() + " ---Data=" + data, e);
                }
            } else {
                TLog.e("MtopParserError", "jsonData is blank");
            }

        }
    }

    /**
     * Converts the message's request into an MtopRequest, merges in the app version and any
     * dynamic params, writes the merged map as JSON into the data field and turns needEcode off.
     * Exceptions inside are logged, and the request as built so far is returned.
     */
    private MtopRequest netMessageToMtopRequest(MTopNetTaskMessage netTaskMessage) {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            return (MtopRequest)$ipChange.ipc$dispatch("netMessageToMtopRequest.(Lcom/taobao/trip/common/network/impl/MTopNetTaskMessage;)Lmtopsdk/mtop/domain/MtopRequest;", new Object[]{this, netTaskMessage});
        } else {
            MtopRequest mtopRequest = MtopConvert.inputDoToMtopRequest (netTaskMessage.getRequest ());
            if (mtopRequest != null) {
                TLog.d (TAG, "tripprism:addLk2Request:" + mtopRequest.getApiName ());
            }
            try{
                // Created when absent, so setDynamicAppVersion and putAll have a map to write
                // into.
                if( null == mtopRequest.dataParams ) {
                    mtopRequest.dataParams = new HashMap<String, String>();
                }
                NetWorkUtils.setDynamicAppVersion(mtopRequest.dataParams);
                if(null != netTaskMessage.getDynamicParams()) {
                    // Dynamic params are merged after the app version, so any key they share with
                    // what setDynamicAppVersion wrote is overwritten.
                    mtopRequest.dataParams.putAll(netTaskMessage.getDynamicParams());
                }
                // The data string is rebuilt from the merged map, so it includes every entry added
                // above.
                mtopRequest.setData(JSONObject.toJSONString(mtopRequest.dataParams));
                boolean needEcode = false;
                mtopRequest.setNeedEcode(needEcode);
                TLog.d(TAG, mtopRequest.getApiName() + " processed needecode: " + mtopRequest.isNeedEcode());
            }catch (Exception e) {
                TLog.e(TAG, e.getMessage(), e);
            }
            return mtopRequest;
        }
    }

    /**
     * Delegates to MtopErrorHandler.handleSessionInvalid, passing the same headers that were used
     * for the request.
     */
    private void handleSessionInvalid (Context context, MtopRequest request, NetTaskMessage netTaskMessage, HashMap<String, String> headParams) {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch ("handleSessionInvalid.(Landroid/content/Context;Lmtopsdk/mtop/domain/MtopRequest;Lcom/taobao/trip/common/network/impl/NetTaskMessage;Ljava/util/HashMap;)V", new Object[] {this,
                context, request, netTaskMessage,
                headParams});
        } else {
            MtopErrorHandler.handleSessionInvalid(context, request, netTaskMessage, headParams);
        }

    }

    /**
     * Copies each key of the response's data JSON into the message params. A key whose value can't
     * be read is logged and skipped, and a null data object leaves the params untouched.
     */
    private void setErrorData(FusionMessage fusionMessage, MtopResponse response) {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("setErrorData.(Lcom/taobao/trip/common/api/FusionMessage;Lmtopsdk/mtop/domain/MtopResponse;)V", new Object[]{this, fusionMessage, response});
        } else {
            org.json.JSONObject errorObject = response.getDataJsonObject();
            if (errorObject != null) {
                Iterator it = errorObject.keys();
                while (it.hasNext()) {
                    try {
                        String key = it.next ().toString ();
                        fusionMessage.setParam (key, errorObject.get (key));
                    } catch (Exception e) {
                        TLog.w (TAG, e);
                    }
                }

            }
        }
    }

    /**
     * Called after the MtopRequest is built and before the builder is created; the body does
     * nothing, and being public and non-final it can be overridden to adjust the request.
     */
    public void beforeSyncRequest (MTopNetTaskMessage netTaskMessage, MtopRequest request) {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch ("beforeSyncRequest.(Lcom/taobao/trip/common/network/impl/MTopNetTaskMessage;Lmtopsdk/mtop/domain/MtopRequest;)V", new Object[] {this, netTaskMessage, request});
        } else {
            return;
        }
    }


    /**
     * Called right after syncRequest with the raw response, which may be null; does nothing here.
     */
    public void afterSyncRequest (MTopNetTaskMessage netTaskMessage, MtopRequest request, MtopResponse response) {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch ("afterSyncRequest.(Lcom/taobao/trip/common/network/impl/MTopNetTaskMessage;Lmtopsdk/mtop/domain/MtopRequest;Lmtopsdk/mtop/domain/MtopResponse;)V", new Object[] {this, netTaskMessage, request,
                response});
        } else {
            return;
        }
    }


    /**
     * On success it runs after conversion and before the cancel check; other outcomes reach the
     * call at the end of the try block. Does nothing here.
     */
    public void afterParseResponse (MTopNetTaskMessage netTaskMessage, MtopRequest request, MtopResponse response) {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch ("afterParseResponse.(Lcom/taobao/trip/common/network/impl/MTopNetTaskMessage;Lmtopsdk/mtop/domain/MtopRequest;Lmtopsdk/mtop/domain/MtopResponse;)V", new Object[] {this, netTaskMessage,
                request, response});
        } else {
            return;
        }
    }

    /**
     * Copies the lk held by the callback's TripBaseFragment onto a TripBaseRequest. Null inputs,
     * other request types, a missing callback or fragment, or a null lk leave the request
     * unchanged.
     */
    private void addLk2Request (IMTOPDataObject data, FusionMessage fusionMessage) {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch ("addLk2Request.(Lmtopsdk/mtop/domain/IMTOPDataObject;Lcom/taobao/trip/common/api/FusionMessage;)V", new Object[] {this, data, fusionMessage});
            return;
        }
        if (data == null || fusionMessage == null) {
            return;
        }

        if (!(data instanceof TripBaseRequest)) {
            return;
        }

        FusionCallBack fusionCallBack = fusionMessage.getFusionCallBack ();
        Object lk = null;
        if (fusionCallBack != null) {
            Fragment fragment = fusionCallBack.getFragment ();
            if (fragment != null && fragment instanceof TripBaseFragment) {
                lk = ((TripBaseFragment)fragment).getPrismLk ();
            }
        }
        if (lk != null) {
            ((TripBaseRequest)data).setPrismLk (lk);
            TLog.d (TAG, "tripprism:addLk2Request:" + JSON.toJSONString (lk));
        }
    }

    /**
     * Reverse of addLk2Request: takes the lk from a TripBaseResponse inside the BaseOutDo and
     * stores it on the callback's TripBaseFragment. Being static, its dispatch passes no this.
     */
    public static void saveLk2Frg (BaseOutDo data, FusionMessage fusionMessage) {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch ("saveLk2Frg.(Lmtopsdk/mtop/domain/BaseOutDo;Lcom/taobao/trip/common/api/FusionMessage;)V", new Object[] {data, fusionMessage});
            return;
        }
        if (data == null || fusionMessage == null) {
            return;
        }

        Object outData = data.getData ();
        if (outData == null) {
            return;
        }
        FusionCallBack fusionCallBack = fusionMessage.getFusionCallBack ();
        if (fusionCallBack != null) {
            Fragment fragment = fusionCallBack.getFragment ();
            if (fragment != null && fragment instanceof TripBaseFragment) {
                if (outData instanceof TripBaseResponse) {
                    Object lk = ((TripBaseResponse)outData).getPrismLk ();
                    // A null lk leaves the fragment's existing value in place instead of clearing
                    // it.
                    if (lk != null) {
                        ((TripBaseFragment)fragment).setPrismLk (lk);
                        TLog.d (TAG, "tripprism:saveLk2Frg:" + JSON.toJSONString (lk) + ",apiname" + data.getApi ());
                    }

                }
            }
        }
    }

    /**
     * Takes the page name from the callback's TripBaseFragment; the body returns "unknown" in
     * place of a null or empty name.
     */
    private String getPageName (FusionMessage fusionMessage) {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            return (String)$ipChange.ipc$dispatch ("getPageName.(Lcom/taobao/trip/common/api/FusionMessage;)Ljava/lang/String;", new Object[] {this, fusionMessage});
        }
        String pageName = null;
        if (fusionMessage != null) {
            FusionCallBack fusionCallBack = fusionMessage.getFusionCallBack ();
            if (fusionCallBack != null) {
                Fragment fragment = fusionCallBack.getFragment ();
                if (fragment != null && fragment instanceof TripBaseFragment) {
                    pageName = ((TripBaseFragment)fragment).getFusionPageName ();
                }
            }
        }
        return TextUtils.isEmpty (pageName) ? "unknown" : pageName;
    }
}
