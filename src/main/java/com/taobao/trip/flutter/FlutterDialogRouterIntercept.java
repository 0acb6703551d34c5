/*
 * Catches router intents for the flutter_view or flutter_transparent hosts that ask for dialog
 * presentation through a `_fli_dialog` flag, and shows the Flutter page in a FlutterDialogFragment
 * instead of navigating. The flag is read either from the intent's own URI or extras, or from the
 * URI held in the "url" extra. The Flutter path comes from the URI path, from flutter_path in an
 * http(s) url, or otherwise from the flutter_path extra. Query parameters are merged with the
 * extras into the dialog's arguments. When a dialog is shown, the chain is not continued.
 */
package com.taobao.trip.flutter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.taobao.trip.flutter.dialog.FlutterDialogFragment;

import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.common.utils.UriUtils;
import mivevan.android.router.intentfilter.RouterChain;
import mivevan.android.router.intentfilter.RouterConfig;
import mivevan.android.router.intentfilter.RouterIntentFilter;
import mivevan.android.uniapi.UniApi;

import java.util.Map;

@RouterConfig(
        sort = 19000
)
@AutoService({RouterIntentFilter.class})
public class FlutterDialogRouterIntercept implements RouterIntentFilter {
    public FlutterDialogRouterIntercept() {
    }

    // The fragment is created only through InitFlutterWork.checkInit, so it runs once the engine
    // exists or after that method's wait, on the main thread.
    private void showDialog(final FragmentActivity activity, final String path, final Map params) {
        UniApi.getLogger().d("FlutterDialogRouterIntercept", "showDialog: " + path);
        InitFlutterWork.checkInit(new Runnable() {
            @Override
            public void run() {
                FlutterDialogFragment bottomDialogFragment = new FlutterDialogFragment(path, params);
                bottomDialogFragment.show(activity.getSupportFragmentManager(), "dialog");
            }
        });
    }

    @Override
    public boolean doFilter(Context context, Intent intent, RouterChain routerChain) {
        if (context instanceof FragmentActivity) {
            Uri uri = intent.getData();
            String dialog_url;
            Uri parse;
            // Any other host, or a null URI, passes straight through to proceed.
            if (uri != null && StringUtils.equalsAny(uri.getHost(), new String[]{"flutter_view", "flutter_transparent"})) {
                String flutter_path;

                if (UriUtils.getBooleanQueryParameter(uri, "_fli_dialog", false) || intent.getBooleanExtra("_fli_dialog", false)) {
                    // For a URI like flutter_view/hotel/detail, the path "/hotel/detail" is used
                    // directly; the "url" extra is consulted only when the path is empty.
                    flutter_path = uri.getPath();
                    if (TextUtils.isEmpty(flutter_path)) {
                        dialog_url = intent.getStringExtra("url");
                        if (!TextUtils.isEmpty(dialog_url)) {
                            // `uri` is reassigned here, so the parameters copied below come from
                            // the "url" extra rather than the intent data.
                            uri = Uri.parse(dialog_url);
                            if (StringUtils.equalsAny(uri.getScheme(), new String[]{"http", "https"})) {
                                flutter_path = uri.getQueryParameter("flutter_path");
                            } else {
                                flutter_path = intent.getStringExtra("flutter_path");
                            }
                        }
                    }

                    // If no path could be resolved, nothing is shown and the intent continues down
                    // the chain.
                    if (!TextUtils.isEmpty(flutter_path)) {
                        JSONObject info = new JSONObject();

                        for (String key : uri.getQueryParameterNames()) {
                            info.put(key, uri.getQueryParameter(key));
                        }

                        // Extras are merged after the query parameters, so an extra with the same
                        // key overrides the query value.
                        info.putAll(ConvertUtils.bundleToJson(intent.getExtras()));
                        this.showDialog((FragmentActivity) context, flutter_path, info);
                        // Returning without calling proceed keeps later filters from seeing this
                        // intent.
                        return false;
                    }
                } else {
                    // Here the outer URI lacks the flag, and only a `_fli_dialog` set inside the
                    // "url" extra turns the request into a dialog.
                    dialog_url = intent.getStringExtra("url");
                    if (!TextUtils.isEmpty(dialog_url)) {
                        parse = Uri.parse(dialog_url);
                        if (UriUtils.getBooleanQueryParameter(parse, "_fli_dialog", false)) {
                            if (StringUtils.equalsAny(parse.getScheme(), new String[]{"http", "https"})) {
                                flutter_path = parse.getQueryParameter("flutter_path");
                            } else {
                                flutter_path = intent.getStringExtra("flutter_path");
                            }

                            if (!TextUtils.isEmpty(flutter_path)) {
                                JSONObject info = new JSONObject();

                                for (String key : parse.getQueryParameterNames()) {
                                    info.put(key, parse.getQueryParameter(key));
                                }

                                // As in the first branch, extras override query parameters of the
                                // same name.
                                info.putAll(ConvertUtils.bundleToJson(intent.getExtras()));
                                this.showDialog((FragmentActivity) context, flutter_path, info);
                                return false;
                            }
                        }
                    }
                }
            }
        }

        return routerChain.proceed(context, intent);
    }
}
