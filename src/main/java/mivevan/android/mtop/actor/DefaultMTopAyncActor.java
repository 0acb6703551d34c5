/*
 * Serves an MTopNetTaskMessage by running a blocking mtop request and writing the result or an
 * error back onto the message. It first applies the message's cache settings to the shared
 * ZenvelixCache. With no network it tries a prefetched response, then cached bytes, and otherwise
 * fails. Online it tries a prefetched response, then builds the request, creates an MtopBusiness
 * and calls syncRequest. It then either converts and caches the reply or maps the failure to an
 * error code and two messages. processFusionMessage returns true on every path.
 */
package mivevan.android.mtop.actor;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.MtopBusiness;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.cache.ZenvelixCache;
import mivevan.android.fusion.mtop.cache.RemoteCacheConfigManager;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.mtop.prefetch.PrefetchManager;
import mivevan.android.uniapi.UniApi;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.MtopConvert;

import org.json.JSONObject;

public class DefaultMTopAyncActor extends NetActor {

    /**
     * Converts the message's input object, adds the app version as "t-app-ver" and then adds the
     * dynamic params, so a dynamic param with that name replaces the version. The params are
     * serialized with fastjson into the request data, and needEcode is forced to false whatever
     * the input object held. An exception is logged, and the request is returned as far as it was
     * built.
     */
    private MtopRequest buildRequest(MTopNetTaskMessage message) {
        MtopRequest mtopRequest = MtopConvert.inputDoToMtopRequest(message.getRequest());
        if (null != mtopRequest) {
            UniApi.getLogger().d("mtop.DefaultMTopAyncActor", "tripprism:addLk2Request:" + mtopRequest.getApiName());

        }
        try {
            if (mtopRequest.dataParams == null) {
                mtopRequest.dataParams = new HashMap();
            }
            String appVersion = VersionUtils.getVersionName(StaticContext.getContext());
            mtopRequest.dataParams.put("t-app-ver", appVersion);
            // 动态参数添加
            if (null != message.getDynamicParams()) {
                mtopRequest.dataParams.putAll(message.getDynamicParams());
            }

            String dataStr = JSON.toJSONString(mtopRequest.dataParams);
            mtopRequest.setData(dataStr);
            mtopRequest.setNeedEcode(false);
            UniApi.getLogger().d("mtop.DefaultMTopAyncActor", mtopRequest.getApiName() + " processed needecode: " + mtopRequest.isNeedEcode());
        } catch (Exception ex) {
            UniApi.getLogger().e("mtop.DefaultMTopAyncActor", ex.getMessage(), ex);
        }
        return mtopRequest;
    }

    /**
     * Copies each top-level key of the reply's data JSON into the message params. A key that fails
     * is logged, and the remaining keys are still copied.
     */
    private void copyResponseParams(FusionMessage msg, MtopResponse response) {
        JSONObject jsonObject = response.getDataJsonObject();
        if (null == jsonObject) {
            return;
        }
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = null;
            try {
                key = iterator.next().toString();
                msg.setParam(key, jsonObject.get(key));
            } catch (Exception e) {
                UniApi.getLogger().w("mtop.DefaultMTopAyncActor", e);
            }
        }
    }

    @Override
    public boolean processFusionMessage(FusionMessage msg) {
        // Any other message type gets error code 7 and is reported as handled.
        if (!(msg instanceof MTopNetTaskMessage)) {
            UniApi.getLogger().e("mtop.DefaultMTopAyncActor", " msg not NetTaskMessage");
            msg.setError(7, "system error", "system error");
            return true;
        }
        MTopNetTaskMessage nmsg = (MTopNetTaskMessage) msg;
        Object request = nmsg.getRequest();
        boolean isCacheEnable = nmsg.getZenvelixCacheConfig().getCacheEnable();
        // Applies this message's directory, expiry and capacity to the shared ZenvelixCache before
        // any cache read or write below.
        if (isCacheEnable) {
            ZenvelixCache zenvelixCache = ZenvelixCache.getInstance();
            ZenvelixCache.MtopBuilder mtopBuilder = new ZenvelixCache.MtopBuilder();
            mtopBuilder.setDirectoryName(nmsg.getZenvelixCacheConfig().getDirectoryName());
            mtopBuilder.expire = nmsg.getZenvelixCacheConfig().getOfflineExpire();
            mtopBuilder.setCacheMode(nmsg.getZenvelixCacheConfig().getOfflineCapacity());
            zenvelixCache.applyBuilder(mtopBuilder);
        }
        long requestBeginTime = System.currentTimeMillis();

        // Without a network, sources are tried in this order: prefetched data, then the
        // per-message cache, then error code 2.
        if (!EnvironUtils.isNetworkAvailable(context)) {
            UniApi.getLogger().w("mtop.DefaultMTopAyncActor", "isNetworkAvailable:false");
            long mPreRequestEndTime = System.currentTimeMillis();
            // A message flagged as a prefetch skips this lookup and never reads back a prefetched
            // result.
            if (!nmsg.getPrefetchFlag()) {
                Object respData = PrefetchManager.getInstance().getPrefetchedResponse(nmsg);
                if (null != respData) {
                    nmsg.setResponseData(respData);
                    long mRequestEndTime = System.currentTimeMillis();
                    UniApi.getLogger().d("mtop.Prefetch", "Prefetch Bingo = " + (mRequestEndTime - mPreRequestEndTime));
                    return true;
                }
            }
            if (isCacheEnable) {
                byte[] bytes = ZenvelixCache.getInstance().getBytes(nmsg.getZenvelixCacheConfig().getFlieName());
                // Only non-empty cached bytes count as a hit. A hit is marked fromCache, stamped
                // with the cache's current time and decoded through the output class and
                // convertToNeedObject, like a network reply.
                if (bytes != null && bytes.length > 0) {
                    nmsg.setFromCache(true);
                    nmsg.setCacheTime(ZenvelixCache.getInstance().getCurrentTime());
                    Object convertObj = MtopConvert.convertJsonToOutputDO(bytes, nmsg.getOutputClassType());
                    convertObj = nmsg.convertToNeedObject(convertObj);
                    nmsg.setResponseData(convertObj);
                    return true;
                }
            }
            String errMsg = "\u5f53\u524d\u7f51\u7edc\u73af\u5883\u4e0d\u4f73";
            // The same text is used for both error messages.
            nmsg.setError(2, errMsg, errMsg);
            return true;
        }

        // 检测有没有预加载
        long mPreRequestEndTime = System.currentTimeMillis();
        // Same prefetch lookup as the offline path; a hit skips the network request entirely.
        if (!nmsg.getPrefetchFlag()) {
            Object respData = PrefetchManager.getInstance().getPrefetchedResponse(nmsg);
            if (null != respData) {
                nmsg.setResponseData(respData);
                long mRequestEndTime = System.currentTimeMillis();
                UniApi.getLogger().d("mtop.Prefetch", "Prefetch Bingo = " + (mRequestEndTime - mPreRequestEndTime));
                return true;
            }
        }

        long mRequestEndTime = System.currentTimeMillis();
        UniApi.getLogger().d("mtop.StaticsImpl", "mStartTime:" + mRequestEndTime);

        MtopRequest mtopRequest;
        try {
            //转换参数
            mtopRequest = buildRequest(nmsg);
            HashMap extHeaders = nmsg.getHeaders();
            MtopBusiness mtopBusiness = MtopCreator.createBusiness(context, mtopRequest, nmsg, nmsg.getHttpType(), extHeaders, null);
            String msgPrams = (String) nmsg.getParam("issec");
            boolean flag = false;
            if (!TextUtils.isEmpty(msgPrams)) {
                // Only the value "1", in any letter case, turns on useWua; a missing or different
                // value leaves it off.
                if ("1".equalsIgnoreCase(msgPrams)) {
                    flag = true;
                }
            }

            if (flag) {
                mtopBusiness.useWua();
            }

            Object typeObj = nmsg.getParam("type");
            // "json" or "originaljson", in any letter case, selects the JSON type. Any other value
            // keeps the MtopBusiness default.
            if (typeObj instanceof String) {
                String typeStr = (String) typeObj;
                if ("json".equalsIgnoreCase(typeStr)) {
                    mtopBusiness.setJsonType(JsonTypeEnum.JSON);
                } else if ("originaljson".equalsIgnoreCase(typeStr)) {
                    mtopBusiness.setJsonType(JsonTypeEnum.ORIGINALJSON);
                }
            }

            MtopResponse response = mtopBusiness.syncRequest();

            // These defaults stand when the reply is null. errMsg2 is then replaced with "Ok", so
            // the message ends with code 10, "Ok" and "Ok".
            int errCode = 10;
            String errMsg1 = "Ok";
            String errMsg2 = "parser error";
            if (null != response) {
                // 添加后台返回的状态码
                errCode = response.getResponseCode();
                // errMsg1 becomes the mtop return code. On any API failure, errMsg2 later takes
                // the reply's retMsg.
                errMsg1 = response.getRetCode();
                String retMsg = response.getRetMsg();
                Map<String, List<String>> headerFields = response.getHeaderFields();
                nmsg.setResponseHeaders(headerFields);
                if (!response.isApiSuccess()) {
                    // An invalid session sets code 9 and hands the request to MtopErrorHandler.
                    // Further down, the error is recorded through setErrorWithoutNotify.
                    if (response.isSessionInvalid()) {
                        errCode = 9;
                        MtopErrorHandler.sendByType(context, mtopRequest, nmsg, extHeaders);
                    } else if (response.isNetworkError()) {
                        if (!TextUtils.isEmpty(errMsg1)) {
                            "ANDROID_SYS_NETWORK_ERROR".equals(errMsg1);
                        }
                    } else {
                        // A business error copies the reply's data fields into the message params,
                        // so they travel with the error.
                        copyResponseParams(msg, response);
                        if (!TextUtils.isEmpty(errMsg1)) {
                            "ANDROID_SYS_NETWORK_ERROR".equals(errMsg1);
                        }
                    }
                    errMsg2 = retMsg;
                } else {
                    BaseOutDo baseOutDo = MtopConvert.mtopResponseToOutputDO(response, nmsg.getOutputClassType());
                    // A message cancelled while the request ran is left with neither data nor an
                    // error.
                    if (nmsg.isCancel()) {
                        return true;
                    }
                    if (null != baseOutDo) {
                        Object convertObj = nmsg.convertToNeedObject(baseOutDo);
                        // A null conversion is logged but still stored as the response data, and
                        // no error is set.
                        if (convertObj == null) {
                            logParseError(nmsg, mtopRequest, response);
                        }
                        nmsg.setResponseData(convertObj);
                        // The per-message cache stores the raw reply bytes. Otherwise the shared
                        // cache keeps the reply only when a remote cache config exists for this
                        // request.
                        if (isCacheEnable) {
                            ZenvelixCache.getInstance().put(nmsg.getZenvelixCacheConfig().getFlieName(), response.getBytedata());
                        } else if (null != RemoteCacheConfigManager.getConfig(mtopRequest)) {
                            ZenvelixCache.getInstance().cacheResponse(mtopRequest, response);
                        }
                        return true;
                    } else {
                        // A reply that cannot be decoded into the output class gives code 3 and
                        // "parser error" as both messages.
                        errCode = 3;
                        logParseError(nmsg, mtopRequest, response);
                        errMsg1 = "parser error";
                    }

                }
            } else {
                errMsg2 = "Ok";
            }

            // Text with "##" is split. "A##B" stores A as desc1 and B as desc2 and leaves errMsg2
            // as "B". "A##" splits to just "A". "##B" stores an empty desc1 and B.
            if (errMsg2 != null && errMsg2.contains("##")) {
                String errMsgs[] = errMsg2.split("##");
                if (errMsgs.length > 0) {
                    errMsg2 = errMsgs[0];
                    nmsg.setErrorDesc1(errMsgs[0]);
                }
                if (errMsgs.length > 1) {
                    errMsg2 = errMsgs[1];
                    nmsg.setErrorDesc2(errMsgs[1]);
                }
            }
            // During an auto-login refresh, or when the session is invalid, the error is stored
            // through setErrorWithoutNotify; otherwise setError is used.
            if (nmsg.IsAutoLoginRefresh() || (response != null && response.isSessionInvalid())) {
                nmsg.setErrorWithoutNotify(errCode, errMsg1, errMsg2);
            } else {
                nmsg.setError(errCode, errMsg1, errMsg2);
            }

            return true;

        } catch (UnsatisfiedLinkError | Exception e) {
            UniApi.getLogger().e("mtop.DefaultMTopAyncActor", "invoke network.syncSend error.", e);
            Log.w("StackTrace", e);
            // Code 7 is set only when nothing was recorded yet, so an earlier error or stored
            // response is kept.
            if (!nmsg.isFailed() && nmsg.getResponseData() == null) {
                nmsg.setError(7, "system error", "system error");
            }
        }
        return true;
    }

    /**
     * Logs why a reply failed to decode: a blank body, bytes that decode to an empty string, or
     * the UTF-8 text together with whether fastjson parses it into the output class. A parse
     * exception is logged with the class name and the text.
     */
    private void logParseError(MTopNetTaskMessage nmsg, MtopRequest request, MtopResponse response) {
        byte[] byteData = response.getBytedata();
        if (byteData == null || byteData.length == 0) {
            UniApi.getLogger().e("mtop.MtopParserError", "jsonData is blank");
        } else {
            String jsonData = null;
            try {
                jsonData = new String(byteData, "UTF-8");
                if (TextUtils.isEmpty(jsonData)) {
                    UniApi.getLogger().e("mtop.MtopParserError", request.getApiName() + " byteData to String Error: ---ByteData=" + Arrays.toString(byteData));
                } else {
                    Object result = JSON.parseObject(jsonData, nmsg.getOutputClassType());
                    UniApi.getLogger().e("mtop.MtopParserError", "parseObject: " + (result != null));
                    UniApi.getLogger().e("mtop.MtopParserError", "content: " + jsonData);
                }
            } catch (Throwable le) {
                UniApi.getLogger().e("mtop.MtopParserError", request.getApiName() + " JSON.parseObject error! "
                        + " ---Class=" + nmsg.getOutputClassType().getName()
                        + " ---Data=" + jsonData, le);
            }
        }
    }
}
