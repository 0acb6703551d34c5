/*
 * Records requests for capture. When capture is on and the path is not in the ignore list, it
 * builds a JSON record of the request from the URL, API, type, headers, time, body and the ids
 * held in GlobalFlags, wraps the callback in a ResourceCallback, and uploads the record at once if
 * a task id is set. Non-MTOP requests then proceed with that ResourceCallback. MTOP requests
 * instead get a CaptureCallback built from the chain and the same record, and they also trigger a
 * capture notice keyed by the URL-encoded device id. Non-MTOP traffic is only recorded when the
 * capture-all switch is not the string false.
 */
package com.tmall.wireless.disguiser.interceptors;

import android.content.Context;
import android.util.Log;

import anet.channel.request.Request;

import anetwork.channel.interceptor.Callback;
import anetwork.channel.interceptor.Interceptor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tmall.wireless.disguiser.callback.CaptureCallback;
import com.tmall.wireless.disguiser.callback.ResourceCallback;
import com.tmall.wireless.disguiser.main.DGDataManager;
import com.tmall.wireless.disguiser.main.GlobalFlags;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Future;

import mtopsdk.common.util.StringUtils;

public class CaptureInterceptor extends BaseInterceptor {

    // 忽略这些请求的录制
    static ArrayList<String> ignoredPaths;
    static {
        ReportUtil.a(-1342388824);
        ignoredPaths = new ArrayList<String>();
        ignoredPaths.add("/gw/mtop.taobao.qa.image.memory.track.upload/1.0/");
        ignoredPaths.add("/gw/com.tmall.wireless.minsk.status.putstatus/1.0/");
        ignoredPaths.add("/gw/mtop.tmall.wireless.minsk.pull/1.0/");
        ignoredPaths.add("/gw/mtop.tmall.coldsteel.abtest.abtestdevicefilterservice/1.0/");
        ignoredPaths.add("/gw/mtop.taobao.etest.walletmqtask.resultsubmit/1.0/");
    }

    public CaptureInterceptor(Context context) {
        super(context);
    }

    @Override
    public Future intercept(Interceptor.Chain chain) {
        Request request = chain.request();
        Callback callback = chain.callback();
        String path = request.getUrl().getPath();
        boolean isMtopRequest = isMtopRequest(request);
        // timeBegin is taken before the record is built and is passed to both callbacks.
        long timeBegin = System.currentTimeMillis();

        // Only the exact string false skips non-MTOP traffic; any other value lets it through to
        // capture.
        if (!isMtopRequest && GlobalFlags.getCaptureAllSwitch().equals("false")) {
            return chain.proceed(request, callback);
        }

        JSONObject jsonData = new JSONObject();
        if(GlobalFlags.isCaptureEnabled() && !ignoredPaths.contains(path)) {
            Log.d(logTag, "The request needs be captured: " + path);

            jsonData.put("url", request.getUrlString());
            jsonData.put("api", request.getUrlString().split("\\?")[0]);
            // This check only logs and leaves the record unchanged.
            if(jsonData.getString("api").contains("https://ifs.tanx.com/ifs")) {
                Log.d(logTag, jsonData.getString("api"));
            }
            if(!isMtopRequest){
                // The type is worked out from the URL without its query, so b.png?x=1 still
                // classifies as pic.
                jsonData.put("requestType", getRequestType(request.getUrlString().split("\\?")[0]));
            } else {
                jsonData.put("requestType", "mtop");
            }
            jsonData.put("requestHeader", JSON.toJSONString(request.getHeaders()));
            // 请求时的时间戳
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date();
            String time = formatter.format(date.getTime());
            jsonData.put("time", time);

            // 如果请求方式是POST，直接添加Json参数
            if (request.getMethod().equals("POST") && request.getBodyBytes() != null && request.getBodyBytes().length > 0) {
                jsonData.put("requestBody", new String(request.getBodyBytes()));
            }
            jsonData.put("method", request.getMethod());
            jsonData.put("deviceId", GlobalFlags.getDeviceId());
            jsonData.put("testCase", GlobalFlags.getCaseId());
            jsonData.put("reqId", GlobalFlags.getRequestId());
            jsonData.put("taskId", GlobalFlags.getTaskId());
            Log.d(logTag, "jsonData is created: " + path);
            Log.d(logTag, "Current caseId is : " + GlobalFlags.getCaseId());
            // The ResourceCallback wraps the chain's original callback and holds the same jsonData
            // object, so later puts such as responseCode are visible through it.
            callback = new ResourceCallback(callback, jsonData,timeBegin);
            // When a task id is set, the record is uploaded now, marked with responseCode -1
            // because no response has arrived yet.
            if(StringUtils.isNotBlank(GlobalFlags.getTaskId()))
            {
                jsonData.put("responseCode",-1);
                if(!isMtopRequest)
                {
                    Log.d("disguiserRequsetInfo","resource request Upload: " + request.getUrlString());
                }
                else
                {
                    Log.d("disguiserRequsetInfo","mtop request Upload: " + request.getUrlString());
                }

                DGDataManager.uploadRequestData(jsonData.toJSONString());
            }

            // Non-MTOP requests stop here and proceed with only the ResourceCallback.
            if(!isMtopRequest){
                return chain.proceed(request, callback);
            }
            // MTOP requests proceed with a CaptureCallback built from the chain, the same record
            // and the start time.
            callback = new CaptureCallback(chain, jsonData, isMtopRequest,timeBegin);
            Log.d(logTag, "Capture callback has been created: " + path);

            if(isMtopRequest) {
                // The device id is URL-encoded with the platform default encoding before the
                // notice is sent.
                DGDataManager.notifyCaptured(URLEncoder.encode(GlobalFlags.getDeviceId()));
            }
        }

        // This is reached with the callback unchanged when capture is off or the path is ignored,
        // or with the CaptureCallback for MTOP requests.
        return chain.proceed(request, callback);
    }

    /**
     * Classifies by the text after the last dot: jpg, png and heic give pic; json, xml, zip and
     * mp4 map to themselves; html and htm give html; anything else, including upper-case
     * extensions, gives others. For example, .../index.htm yields html, and .../app.JPG yields
     * others.
     */
    public String getRequestType(String subString) {
        String[] subStringArray = subString.split("\\.");
        // split drops trailing empty strings, so input made only of dots gives an empty array,
        // which falls through to others.
        if (subStringArray.length > 0) {
            if(subStringArray[subStringArray.length - 1].equals("jpg") || subStringArray[subStringArray.length - 1].equals("png")|| subStringArray[subStringArray.length - 1].equals("heic")){
                return "pic";

            } else if(subStringArray[subStringArray.length - 1].equals("json")){
                return "json";

            } else if(subStringArray[subStringArray.length - 1].equals("xml")){
                return "xml";

            } else if(subStringArray[subStringArray.length - 1].equals("zip")){
                return "zip";

            } else if(subStringArray[subStringArray.length - 1].equals("mp4")){
                return "mp4";
            } else if(subStringArray[subStringArray.length - 1].equals("html") || subStringArray[subStringArray.length - 1].equals("htm")) {
                return "html";
            }
        }
        return "others";
    }

}
