// Replacement for the ad SDK's CPM settings: sizes (e and f are the ad's design width and height), image loading,
// caching, the updater's business id, flow-limit fallback, and the host's services and monitor.
package com.taobao.alimama.cpm;

import com.taobao.alimama.services.IUrlNavService;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.utils.ILoginInfoGetter;

import java.util.HashMap;
import java.util.Map;

public class AlimamaCpmAdConfig {
    public static final AlimamaCpmAdConfig DEFAULT_CONFIG = new AlimamaCpmAdConfig();

    public int e = 640;
    public int f = 200;
    public int screenWidth = 640;
    public int bannerWidth = 640;
    public int bannerHeight = 200;
    public int imageTargetWidth;
    public int imageTargetHeight;
    public String imageModuleName;
    public String imageBizId;
    public ImageStrategyConfig imageStrategyConfig;
    public ImageStrategyConfig imageOptions;
    public boolean downloadImageOnUpdate = true;
    public boolean enableLocalCache = true;
    public boolean retryFailedDownload = true;
    public String localCacheOption;
    public String updaterOption;
    public CpmFlowLimitConf flowLimitConf;
    public Monitor monitor;
    public IUrlNavService urlNavService;
    public ILoginInfoGetter loginInfoGetter;

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("width", String.valueOf(e));
        map.put("height", String.valueOf(f));
        map.put("screenWidth", String.valueOf(screenWidth));
        map.put("downloadImageOnUpdate", String.valueOf(downloadImageOnUpdate));
        map.put("enableLocalCache", String.valueOf(enableLocalCache));
        map.put("retryFailedDownload", String.valueOf(retryFailedDownload));
        map.put("updaterOption", String.valueOf(updaterOption));
        return map;
    }

    /**
     * The host's monitor of ad stages.
     */
    public interface Monitor {
        void seed(String type, int status, String sceneType, String pid, String ifs, Map<String, Object> properties);
    }
}
