/*
 * Looks up a local copy of a web page resource inside an offline H5 app package, stored as a zip
 * in the app's private "h5app" folder. loadOfflinePackageResource maps the url to an app name with
 * isLocalH5App and checks with h5appIsExists that <dir>/<app>/<app>.zip is present. It then reads
 * the abc.json manifest from that zip and, if the manifest's "cache" map has the url's path as a
 * key, opens the zip entry named by the value. One shared instance is created lazily by
 * getInstance.
 */
package com.taobao.trip.h5container.ui.service;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.util.FileUtil;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.ZipUtils;
import com.taobao.trip.h5container.log.LogHelper;
import com.taobao.trip.h5container.util.H5Utils;

import java.io.File;
import java.io.InputStream;
import java.util.Map;
import java.util.regex.Pattern;

public class H5ContainerResource {
    public static transient volatile IpChange $ipChange;
    private static H5ContainerResource instance;

    static {
        ReportUtil.a(235706271);
    }

    private H5ContainerResource() {
    }

    public static H5ContainerResource getInstance() {
        IpChange ipChange2 = $ipChange;
        if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
            if (instance == null) {
                instance = new H5ContainerResource();
            }
            return instance;
        }
        return (H5ContainerResource) ipChange2.ipc$dispatch("getInstance.()Lcom/taobao/trip/h5container/ui/service/H5ContainerResource;", new Object[0]);
    }

    public InputStream loadOfflinePackageResource(String url) {
        int index;
        IpChange ipChange2 = $ipChange;
        if (ipChange2 != null && (ipChange2 instanceof IpChange)) {
            return (InputStream) ipChange2.ipc$dispatch("loadOfflinePackageResource.(Ljava/lang/String;)Ljava/io/InputStream;", new Object[]{this, url});
        }
        // Any exception on the way, such as a missing zip entry or bad JSON, is logged with the
        // url and turned into a null return.
        try {
            String h5app = isLocalH5App(url);
            if (h5appIsExists(h5app)) {
                // For app name "abc" this is <h5app dir>/abc/abc.zip, the same path h5appIsExists
                // checked.
                String h5appDir = String.format("%s/%s/%s.zip", getH5AppDir(), h5app, h5app);
                JSONObject jsonObject = JSON.parseObject(FileUtil.getText(ZipUtils.readZipFile(h5appDir, "abc.json")));
                if (jsonObject != null && jsonObject.containsKey("cache")) {
                    Map map = (Map) jsonObject.get("cache");
                    index = url.indexOf("?");
                    if (index > 0) {
                        url = url.substring(0, index);
                    }
                    index = url.indexOf("#");
                    if (index > 0) {
                        url = url.substring(0, index);
                    }
                    // The manifest keys are compared with the url after H5Utils removes its host.
                    url = H5Utils.removeUrlHost(url);
                    // An empty path, an empty or missing cache map, or an absent key all fall
                    // through to the null return.
                    if (!TextUtils.isEmpty(url) && map != null && map.size() > 0 && map.containsKey(url)) {
                        return ZipUtils.readZipFile(h5appDir, (String) map.get(url));
                    }
                }
            }
        } catch (Throwable t) {
            LogHelper.e("loadOfflinePackageResource", "url:" + url, t, new Object[0]);
        }
        return null;
    }

    public String getH5AppDir() {
        IpChange ipChange2 = $ipChange;
        if (ipChange2 != null && (ipChange2 instanceof IpChange)) {
            return (String) ipChange2.ipc$dispatch("getH5AppDir.()Ljava/lang/String;", new Object[]{this});
        }
        // getDir creates the folder if needed; Android names it with an "app_" prefix inside the
        // app's data directory.
        return StaticContext.context().getDir("h5app", Context.MODE_PRIVATE).toString();
    }

    public boolean h5appIsExists(String h5app) {
        IpChange ipChange2 = $ipChange;
        if (ipChange2 != null && (ipChange2 instanceof IpChange)) {
            return ((Boolean) ipChange2.ipc$dispatch("h5appIsExists.(Ljava/lang/String;)Z", new Object[]{this, h5app})).booleanValue();
        } else if ("trip".equals(h5app)) {
            return false;
        } else {
            File file = new File(String.format("%s/%s/%s", getH5AppDir(), h5app, h5app + ".zip"));
            if (file == null || !file.exists()) {
                return false;
            }
            return true;
        }
    }

    public String isLocalH5App(String url) {
        IpChange ipChange2 = $ipChange;
        if (ipChange2 != null && (ipChange2 instanceof IpChange)) {
            return (String) ipChange2.ipc$dispatch("isLocalH5App.(Ljava/lang/String;)Ljava/lang/String;", new Object[]{this, url});
        } else if (Pattern.compile("https?://.+\\.(shop|travel)\\.example/trip/.+").matcher(url).find()) {
            return "trip";
        } else {
            return null;
        }
    }
}
