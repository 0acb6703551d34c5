/*
 * For router intents reaching a FragmentActivity whose URI carries a_temp=1, finds a business key
 * (the a_biz parameter, or else the first segment of flutter_path). It then looks for a locally
 * stored "f.t" file for the page URL under the app data directory. Two folder names are tried: the
 * URL-safe Base64 of the versioned URL, then its MD5 hex. If neither file exists, it falls back to
 * the `_siNan` extra and may rewrite the intent's data to that extra's sourceUrl. All exceptions
 * are caught, so the intent, changed or not, always goes on to routerChain.proceed.
 */
package com.taobao.trip.flutter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.router.intentfilter.RouterChain;
import mivevan.android.router.intentfilter.RouterConfig;
import mivevan.android.router.intentfilter.RouterIntentFilter;

import io.flutter.util.PathUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

@RouterConfig(
        sort = 1600
)
@AutoService({RouterIntentFilter.class})
public class AionCheckIntercept implements RouterIntentFilter {
    public AionCheckIntercept() {
    }

    @Override
    public boolean doFilter(Context context, Intent intent, RouterChain routerChain) {
        // Other context types skip every check and go straight to proceed.
        if (context instanceof FragmentActivity) {
            // A null URI makes getQueryParameter throw; the outer catch absorbs that, and the
            // intent passes through unchanged.
            Uri uri = intent.getData();

            try {
                if (TextUtils.equals(uri.getQueryParameter("a_temp"), "1")) {
                    String ybiz = uri.getQueryParameter("a_biz");
                    if (TextUtils.isEmpty(ybiz)) {
                        // Example: flutter_path "/hotel/detail" loses its leading slash to become
                        // "hotel/detail", so ybiz is "hotel". "/hotel" becomes "hotel", has no
                        // slash left, and leaves ybiz empty.
                        String flutter_path = uri.getQueryParameter("flutter_path");
                        if (flutter_path != null && flutter_path.contains("/")) {
                            if (flutter_path.startsWith("/")) {
                                flutter_path = flutter_path.replaceFirst("/", "");
                            }

                            if (flutter_path.contains("/")) {
                                ybiz = flutter_path.split("/")[0];
                            }
                        }
                    }

                    // stays true unless a local package for this url is found
                    boolean forceIntent = true;
                    // Without a business key, neither the local lookup nor the `_siNan` fallback
                    // runs.
                    if (!TextUtils.isEmpty(ybiz)) {
                        String url = uri.toString();
                        // Only URLs starting with "http" are looked up locally; any other URL
                        // keeps forceIntent true and goes to the fallback.
                        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                            try {
                                String a_url = url;
                                if (url.contains("?")) {
                                    String[] vv = url.split("\\?");
                                    a_url = vv[0];
                                }

                                a_url = a_url.replace("?", "");
                                String a_ver = intent.getStringExtra("a_ver");
                                a_url = a_url + "?a_ver=" + (TextUtils.isEmpty(a_ver) ? "0" : a_ver);
                                String dataPath = PathUtils.getDataDirectory(context);
                                // Packages for each business live under <data
                                // dir>/aion/<ybiz>/<name>/f.t.
                                String base = dataPath + "/aion/" + ybiz;
                                String encodedUrl = "";
                                try {
                                    // Flag 8 is Base64.URL_SAFE. Without NO_WRAP the encoder
                                    // inserts line breaks in long output, which are stripped so
                                    // the result is usable as a folder name.
                                    encodedUrl = Base64.encodeToString(a_url.getBytes("UTF-8"), 8).replaceAll("\n", "");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                String path1 = base + "/" + encodedUrl + "/f.t";
                                Log.e("check1", path1);
                                if (!new File(path1).exists()) {
                                    // The MD5 name is tried only when the Base64-named file is
                                    // absent; either one existing clears forceIntent.
                                    String path2 = base + "/" + this.md5Hex(a_url) + "/f.t";
                                    Log.e("check2", path2);
                                    if (new File(path2).exists()) {
                                        forceIntent = false;
                                    }
                                } else {
                                    forceIntent = false;
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }

                        if (forceIntent) {
                            String _siNan = intent.getStringExtra("_siNan");
                            if (!TextUtils.isEmpty(_siNan)) {
                                try {
                                    JSONObject sinanJ = JSON.parseObject(_siNan);
                                    if (TextUtils.equals(sinanJ.getString("controlName"), "success") && !TextUtils.isEmpty(sinanJ.getString("sourceUrl"))) {
                                        // The intent's data is replaced by sourceUrl with
                                        // "un_flutter=true" turned into "un_flutter=false".
                                        intent.setData(Uri.parse(sinanJ.getString("sourceUrl").replace("un_flutter=true", "un_flutter=false")));

                                        // `uri` still holds the original data captured before
                                        // setData, so the old query parameters survive as string
                                        // extras.
                                        for (String n : uri.getQueryParameterNames()) {
                                            intent.putExtra(n, uri.getQueryParameter(n));
                                        }

                                        intent.putExtra("un_flutter", false);
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return routerChain.proceed(context, intent);
    }

    // Returns the lowercase, 32-character hex MD5 of the UTF-8 bytes, or null if hashing throws.
    private String md5Hex(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);

            for (byte aByte : bytes) {
                // `& 255` maps the signed byte to 0..255. For example, byte -1 becomes 255 and
                // renders as "ff", while 10 needs the padding "0" to give "0a".
                if ((aByte & 255) < 16) {
                    sb.append("0");
                }

                sb.append(Integer.toHexString(aByte & 255));
            }

            return sb.toString();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }
}
