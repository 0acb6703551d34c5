/*
 * Router filter that rewrites a navigation Intent's data URI according to the cached bucket entry
 * for its route. It is registered as a RouterIntentFilter with sort 20000. doFilter looks up the
 * entry only when the switch returns "1" and the Intent is non-null. applyBucketInfo then acts on
 * processType. "ADD" appends the decoded suffixValue as query text and may redirect to the
 * webview, weex or flutter host. "REPLACE" swaps authority and path for those of a given URL,
 * keeping scheme and query. Errors are logged, and chain.proceed is always called with the
 * possibly modified Intent.
 */
package com.taobao.trip.commonbusiness.urlprocesser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.auto.service.AutoService;
import com.taobao.orange.ConfigCenter;
import com.taobao.trip.commonbusiness.urlprocesser.databean.AbBucketInfoNet;

import mivevan.android.router.intentfilter.RouterChain;
import mivevan.android.router.intentfilter.RouterConfig;
import mivevan.android.router.intentfilter.RouterIntentFilter;
import mivevan.android.uniapi.UniApi;

import java.net.URLDecoder;

@RouterConfig(sort = 20000)
@AutoService(RouterIntentFilter.class)
public class AbtestUrlIntercepter implements RouterIntentFilter {
    private static final String TAG = "AbtestUrlIntercepter";
    public static final String H5_SUFFIXVALUE = "_fli_webview";
    public static final String WEEX_SUFFIXVALUE = "_fli_weex";

    public static final String FLUTTER_SUFFIXVALUE = "un_flutter";
    public static final String AB_VAILD = "1";
    public static final String HOME_ACTIVITY = "HomeActivity";


    /**
     * Returns the flutter_path query value, or null when the parameter is absent. An empty url
     * gives "".
     */
    private String getFlutterPath(String url){
        if (!TextUtils.isEmpty(url)) {
            final Uri uri = Uri.parse(url);
            String queryFlutterPath = uri.getQueryParameter("flutter_path");
            return queryFlutterPath;
        }
        return "";
    }
    //修改intent中的跳转链接
    private void applyBucketInfo(AbBucketInfoNet abBucketNet, Intent intent) {
        // A missing processType, or any value other than "ADD" and "REPLACE", leaves the Intent
        // untouched.
        if (TextUtils.isEmpty(abBucketNet.processType)){
            return;
        }

        switch (abBucketNet.processType){
            case "ADD":
            {
                if (!TextUtils.isEmpty(abBucketNet.suffixValue)){
                    Uri oldUri = intent.getData();
                    Uri uri = null;
                    try{
                        String value = URLDecoder.decode(abBucketNet.suffixValue,"UTF-8");
                        StringBuilder builder = new StringBuilder(oldUri.toString());
                        if (oldUri.getQuery() == null){
                            builder.append("?");
                        }
                        builder.append("&").append(value);
                        Uri modifyUri = Uri.parse(builder.toString());
                        Uri.Builder tempBuilder = modifyUri.buildUpon();
                        // Checked in order on the raw, undecoded suffixValue: a webview marker
                        // wins over weex, which wins over flutter.
                        if (abBucketNet.suffixValue.contains(H5_SUFFIXVALUE)){
                            tempBuilder.authority("act_webview");
                            tempBuilder.scheme("zenvelix");
                        }else if (abBucketNet.suffixValue.contains(WEEX_SUFFIXVALUE)){
                            tempBuilder.authority("weex_view");
                            tempBuilder.scheme("zenvelix");
                        }else if (abBucketNet.suffixValue.contains(FLUTTER_SUFFIXVALUE)){
                            // only switch when the new flutter_path differs from the original one
                            String newFlutterPath = getFlutterPath(builder.toString());
                            String oldFlutterPath = oldUri.getQueryParameter("flutter_path");
                            // Redirects only when the appended text supplies a flutter_path that
                            // the old URI lacked or had with a different value.
                            if (newFlutterPath != null && (oldFlutterPath == null || !oldUri.getQueryParameter("flutter_path").equals(newFlutterPath))){
                                String path = getFlutterPath(builder.toString());
                                if (!TextUtils.isEmpty(path)){
                                    tempBuilder.authority("flutter_view");
                                    tempBuilder.scheme("zenvelix");
                                    // Path and query are cleared, so the data becomes just the
                                    // flutter_view host. The target page travels in the
                                    // flutter_path and url extras instead.
                                    tempBuilder.path("");
                                    tempBuilder.clearQuery();
                                    intent.putExtra("flutter_path", path);
                                    intent.putExtra("un_flutter", "true");
                                    //获取Flutter页 只在原先的基础上再添加参数
                                    StringBuilder ss = new StringBuilder(intent.getStringExtra("url"));
                                    ss.append("&").append(value);
                                    intent.putExtra("url", ss.toString());
                                }
                            }
                        }
                        // Reached only if nothing above threw; otherwise uri stays null and the
                        // old data is kept.
                        uri = tempBuilder.build();
                    }catch (Exception e){
                        UniApi.c().e(TAG,e);
                    }
                    if(uri != null)
                        intent.setData(uri);
                }
            } break;
            case "REPLACE":
            {
                if (!TextUtils.isEmpty(abBucketNet.url)){
                    Uri oldUri = intent.getData();
                    Uri uri = null;
                    try {
                        Uri.Builder builder = Uri.parse(oldUri.toString()).buildUpon();

                        String value = URLDecoder.decode(abBucketNet.url,"UTF-8");
                        if(value != null) {
                            String mValue = value;
                            if(!value.startsWith("http"))
                                mValue = "http://" + value;
                            String authority = Uri.parse(mValue) == null ? null : Uri.parse(mValue).getAuthority();
                            String path = Uri.parse(mValue) == null ? null : Uri.parse(mValue).getPath();
                            // Both parts are needed; otherwise the builder is left as parsed, and
                            // the rebuilt URI matches the original.
                            if (!TextUtils.isEmpty(authority) && !TextUtils.isEmpty(path)) {
                                builder.authority(authority);
                                builder.path(path);
                            }
                            uri = builder.build();
                        }
                    } catch (Exception e) {
                        UniApi.c().e(TAG,e);
                    }
                    if(uri != null)
                        intent.setData(uri);
                }
            }
            break;
        }
    }

    @Override
    public boolean doFilter(Context context, Intent intent, RouterChain chain) {
        try{
            if ("1".equals(ConfigCenter.o().i("zenvelix_common_ab_url", "vaild", "0")) && intent != null){
                //原链接拦截并加入后缀参数
                AbBucketInfoNet bucketInfo = AbBucketInfoManager.getInstance().getBucketInfo(intent);
                if (bucketInfo!=null){
                    applyBucketInfo(bucketInfo,intent);
                }
            }
        }catch (Throwable throwable){
            // Throwable is caught so that a failed lookup or rewrite never stops the navigation.
            UniApi.c().e(TAG,throwable.getMessage(),throwable);
        }

        return chain.proceed(context,intent);
    }

}
