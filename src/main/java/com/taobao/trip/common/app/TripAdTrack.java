package com.taobao.trip.common.app;

import android.app.Application;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.munion.taosdk.CpmEventCommitter;
import com.taobao.munion.taosdk.CpmIfsCommitter;
import com.taobao.munion.taosdk.MunionCommitterFactory;
import com.taobao.munion.taosdk.MunionUrlBuilder;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.TLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TripAdTrack {

    /**
     * Context handed to every committer the factory creates.
     */
    private Application application;

    private TripAdTrack(Application application) {
        this.application = application;
    }


    public static class Holder {
        /**
         * Runs during static initialization, so StaticContext.application() must already return
         * the application by the first getInstance call.
         */
        public static TripAdTrack instance =  new TripAdTrack(StaticContext.application());

        private Holder() {}
    }

    public static TripAdTrack getInstance(){
        return Holder.instance;
    }


    /**
     * 上报ifs
     * @param ifsParam
     */
    public void commitCpmIfsEvent(String ifsParam){
        // A new ifs committer is created per call, and no result is returned to the caller.
        MunionCommitterFactory
                .createIfsCommitter(application, CpmIfsCommitter.class)
                .commitEvent(ifsParam);
    }

    /**
     * 上报请求参数
     * @param cpamparams
     */
    public String commitCpmEvent(String cpamparams){

        // Returns whatever the freshly created committer's commitEvent returns, unchanged.
        return MunionCommitterFactory.createCommitter(application, CpmEventCommitter.class)
                .commitEvent(cpamparams);
    }

    /**
     * 构造出带有eurl、epid参数的targetUrl
     */
    public String buildTargetUrl(String adLink, String eurl, String epid) {
        String targetUrl = null;
        // Case-sensitive prefix check; any other scheme or casing takes the MunionUrlBuilder path.
        if(adLink.startsWith("page://")){
            Uri uri = Uri.parse(adLink);
            // Only the host and the params query value survive into the rebuilt URL; the path,
            // other query parameters and any fragment are dropped.
            String host = uri.getHost();
            String params = uri.getQueryParameter("params");
            JSONObject jsonObject = JSON.parseObject(params);
            // If parsing gives null, start from an empty object so the three keys are still added.
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            // put overwrites existing keys, so {"id":1,"eurl":"old"} becomes
            // {"id":1,"eurl":<eurl>,"epid":<epid>,"etype":"cpm"}.
            jsonObject.put("eurl", eurl);
            jsonObject.put("epid", epid);
            jsonObject.put("etype", "cpm");
            try {
                params = URLEncoder.encode(jsonObject.toJSONString(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this branch is not
                // expected to run.
                TLog.w("", e);
            }
            targetUrl = String.format("page://%s?params=%s", host, params);

        }else{
            targetUrl = MunionUrlBuilder.appendEparamsToTargetUrl(adLink, eurl, "cpm", epid);
        }
        return targetUrl;
    }

}
