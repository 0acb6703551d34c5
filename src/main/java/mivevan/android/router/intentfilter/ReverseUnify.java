package mivevan.android.router.intentfilter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.google.auto.service.AutoService;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.router.utils.UrlFlagUtils;
import mivevan.android.uniapi.UniApi;

@RouterConfig( sort = 4000)
@AutoService(RouterIntentFilter.class)
public class ReverseUnify implements RouterIntentFilter {

    //    {
    //        "act_webview": {
    //        "type": "1",
    //                "url": "http://xxxxx"
    //    }
    //    }
    @Override
    public boolean doFilter(Context context, Intent intent, RouterChain chain) {
        Uri uri = intent.getData();
        String host = null;
        if (uri != null) {
            host = uri.getHost();
        }

        String downgradingUrl = null;

        // Any failure while reading or parsing the config is logged and leaves downgradingUrl
        // null, so the intent passes on unchanged.
        try {

            String type = "";
            String url  = "";
            if (uri != null) {
                String currentHost = uri.getHost();

                //获取真实的要去的Host
                if (StringUtils.equalsAny(uri.getHost(),"act_webview","weex_view")) {
                    currentHost = UrlFlagUtils.stripQueryAndFragment(intent.getStringExtra("url"));
                }

                JSONObject rootJson = JSON.parseObject(UniApi.getConfigService().getString("url_router", "reverse_unify_url_v2", "{}"));
                if(rootJson.containsKey(currentHost)) {
                    JSONObject currentObject = rootJson.getJSONObject(currentHost);
                    type = currentObject.getString("type");// "1"代表降级 ； "2" 代表强制降级
                    url = currentObject.getString("url");

                    if ("1".equals(type)){
                        downgradingUrl = url;  //降级
                    } else if ("2".equals(type)){
                        //强制降级，此处不做处理
                    } else if ("3".equals(type)){
                        //其他类型，此处不做处理
                    }
                }
            }
        } catch (Throwable e) {
            UniApi.getLogger().e("Nav.ZenvelixNavigator", e);
        }

        if (!TextUtils.isEmpty(downgradingUrl)) {
            JSONObject errorObject = new JSONObject();
            errorObject.put("pageName", host);
            errorObject.put("urlString", downgradingUrl);

            AppMonitor.Counter.commit("error_code", "Page_Downgrading", errorObject.toJSONString(), 1.0D);

            intent.setData(Uri.parse("zenvelix://act_webview"));
            intent.putExtra("url", downgradingUrl);
        }

        return chain.proceed(context, intent);
    }
}
