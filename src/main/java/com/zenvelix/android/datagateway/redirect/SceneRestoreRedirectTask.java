/*
 * Redirect task that asks the scene-restore service, as a launcher return, whether the app should
 * jump somewhere, and later opens that page if the strategy picks it. executeTask reports a
 * non-empty restoreUrl through onNeedRedirect, wrapped in a JSON object under the key restoreUrl.
 * redirectNewPage reads that same key back.
 */
package com.zenvelix.android.datagateway.redirect;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.datagateway.net.SceneRestoreNet;
import com.zenvelix.android.datagateway.utils.GatewayTrackUtils;
import com.zenvelix.android.datagateway.utils.IntentParserUtils;

import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

import java.util.Map;

/**
 * 场景还原重定向任务
 */
public class SceneRestoreRedirectTask extends BaseRedirectTask {
    @Override
    public void executeTask(Context context,@NonNull final RedirectTaskCallback onRedirectTaskCallback) {
        SceneRestoreNet.requestByLauncher(new FusionCallBack() {
            @Override
            public void onFailed(FusionMessage msg) {
                super.onFailed(msg);
                GatewayTrackUtils.trackRemoteRouterFail(msg.getErrorMsg());
                onRedirectTaskCallback.onNeedNotRedirect();
            }

            @Override
            public void onFinish(FusionMessage msg) {
                super.onFinish(msg);
                try {
                    // If the data is not a JSONObject, no callback is called, so the strategy only
                    // moves on when its five-second wait ends. Any exception, such as one from a
                    // missing data object, counts as no redirect.
                    if(msg.getResponseData() instanceof JSONObject) {
                        JSONObject dataJson = ((JSONObject)msg.getResponseData()).getJSONObject("data");
                        String restoreUrl = dataJson.getString("restoreUrl");
                        if(TextUtils.isEmpty(restoreUrl)){
                            onRedirectTaskCallback.onNeedNotRedirect();
                            return;
                        }
                        JSONObject pendingJson = new JSONObject();
                        pendingJson.put("restoreUrl",restoreUrl);
                        onRedirectTaskCallback.onNeedRedirect(pendingJson);
                        // Tracked with an empty awake URL, because a launcher return carries none.
                        GatewayTrackUtils.trackRemoteRouter("",restoreUrl);
                    }
                }catch (Exception e){
                   UniApi.getLogger().e("RedirectTask",e);
                   onRedirectTaskCallback.onNeedNotRedirect();
                }
            }
        });
    }

    @Override
    public void redirectNewPage(Context context, JSONObject object) {
        if(object ==null){
            return;
        }
        String restoreUrl = object.getString("restoreUrl");
        if(TextUtils.isEmpty(restoreUrl)){
            return;
        }
        // The http prefix also matches https and opens restoreUrl as it is. The app-scheme form
        // below opens its url query parameter instead, and any other prefix opens nothing.
        if(restoreUrl.startsWith("http")){
            UniApi.getNavigator().openPage(context,restoreUrl,null);
        }
        if(restoreUrl.startsWith("taobaotravel")){
            Map<String, String> restoreUrlParam = IntentParserUtils.parseQuery(restoreUrl);
            if (!restoreUrlParam.containsKey(SceneRestoreNet.URL_KEY)) {
                GatewayTrackUtils.trackRemoteRouterFail("SceneRestoreNet return invalid url");
                return;
            }
            UniApi.getNavigator().openPage(context,restoreUrlParam.get(SceneRestoreNet.URL_KEY),null);
        }
    }

    @Override
    public int getTaskPrority() {
        // 0 is the lowest value, so this task wins over any other pending redirect.
        return HomeResumeRedirectStrategy.PRIORITY_SCENE_RENEW;
    }
}
