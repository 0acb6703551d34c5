/*
 * Builds one shared lookup from ad codes and city codes to image ids when SingletonHolder is first
 * touched, and creates the versioned directory where the gif files are expected.
 * getImagePathByAdCode and getImagePathByCityCode both delegate to resolveImagePath, and an
 * unknown code gives null. If reading or parsing the asset throws, the maps keep whatever was
 * added before the failure. The directories are still created, using whatever version holds at
 * that point.
 */
package mivevan.android.appcompat.fliggydesign.loading;

import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.context.StaticContext;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps ad codes and city codes to image ids, read once from the bundled zenvelix_custom_loading.json
 * asset, and turns an id into a gif path under files/zenvelix_loading/<version>.
 */
public class CustomLoadingImageManager {

    /**
     * Used as the directory name if parsing fails before the asset's version is read; it becomes
     * the last segment of cacheDir.
     */
    private String version = "1";
    private String cacheDir;
    /**
     * Later items win: a code listed under two items maps to the id of the one that appears last
     * in data.
     */
    private final Map<String, String> cityCodeMap = new HashMap<>();
    private final Map<Integer, String> adCodeMap = new HashMap<>();
    private final List<Pair<String, String>> idAndUrls = new ArrayList<>();

    /**
     * Returns null for an unmapped code; otherwise the mapped id goes through resolveImagePath.
     */
    protected String getImagePathByAdCode(int adCode) {
        if (adCodeMap.containsKey(adCode)) {
            String imageName = adCodeMap.get(adCode);
            return resolveImagePath(imageName);
        }
        return null;
    }

    protected String getImagePathByCityCode(String cityCode) {
        if (cityCodeMap.containsKey(cityCode)) {
            String imageName = cityCodeMap.get(cityCode);
            return resolveImagePath(imageName);
        }
        return null;
    }

    protected String resolveImagePath(String imageName) {
        // Only builds the path and never checks the file exists. For id "a" and version "1" this
        // gives <filesDir>/zenvelix_loading/1/a.gif.
        return "" + cacheDir + File.separator + imageName + ".gif";
    }

    /**
     * Runs only once, through SingletonHolder, and reads both the asset and the files directory
     * from StaticContext, so that context must be set before first use.
     */
    private CustomLoadingImageManager() {

        try {
            InputStream is = StaticContext.getContext().getAssets().open("zenvelix_custom_loading.json");
            // The buffer is sized from available() and filled by one read, then decoded as a
            // single UTF-8 string.
            int length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            is.close();
            String json = new String(buffer, StandardCharsets.UTF_8);
            JSONObject root = JSON.parseObject(json);
            version = root.getString("version");
            JSONArray array = root.getJSONArray("data");
            for (int i = 0; i < array.size(); i++) {
                JSONObject item = array.getJSONObject(i);
                String id = item.getString("id");
                String url = item.getString("loadingImageUrl");
                idAndUrls.add(new Pair<>(id, url));
                JSONArray cityCodes = item.getJSONArray("cityCode");
                // cityCode and adCode are optional per item; a missing array just adds no mappings
                // for that item.
                if (cityCodes != null) {
                    for (int j = 0; j < cityCodes.size(); j++) {
                        cityCodeMap.put(cityCodes.getString(j), id);
                    }
                }
                JSONArray adCodes = item.getJSONArray("adCode");
                if (adCodes != null) {
                    for (int j = 0; j < adCodes.size(); j++) {
                        adCodeMap.put(adCodes.getIntValue(j), id);
                    }
                }
            }
        } catch (Throwable t) {
            // Any failure, such as a missing asset or a missing data array, is only printed;
            // construction goes on so that cacheDir is still set.
            t.printStackTrace();
        }


        // mkdir creates one level, so the parent is made first: for version 1 this gives
        // <filesDir>/zenvelix_loading and then <filesDir>/zenvelix_loading/1.
        cacheDir = StaticContext.getContext().getFilesDir().getPath() + File.separator + "zenvelix_loading";
        File file = new File(cacheDir);
        if (!file.exists()) {
            file.mkdir();
        }
        cacheDir += File.separator + version;
        file = new File(cacheDir);
        if (!file.exists()) {
            file.mkdir();
        }

    }

    /**
     * Holder idiom: class initialization runs the constructor once, on first access to instance,
     * and the JVM makes that step thread-safe.
     */
    static class SingletonHolder {
        static final CustomLoadingImageManager instance = new CustomLoadingImageManager();

        private SingletonHolder() {}
    }

}
