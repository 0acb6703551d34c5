/*
 * Resolves the app's channel id and reports the outcome as a user-tracking event. resolveChannelId
 * saves the incoming id to trip preferences when it changed and loads the package's first install
 * time once. For certain originals it reports "open" and returns unchanged. Otherwise it reads a
 * replacement from a system property through reflection on android.os.SystemProperties. A
 * non-empty replacement wins over the original, with the reported scene chosen by the install
 * time.
 */
package mivevan.android.environment.utils;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Pair;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class EnvUtils {
    /**
     * -1 means not yet loaded. A failed lookup leaves it at -1, so later calls retry and events
     * report "-1".
     */
    private static long firstInstallTime = -1;
    private static boolean firstReport = true;

    public static String resolveChannelId(String original) {
        // The preference is written only when the value differs from the stored one, which avoids
        // redundant writes.
        if (!TextUtils.equals(original, (FSharedPreferences.getTripPreferences().getString("ttid_key_original", "")))) {
            FSharedPreferences.getTripPreferences().edit().putString("ttid_key_original", original).apply();
        }

        if (firstInstallTime == -1) {
            try {
                PackageInfo packageInfo = StaticContext.getApplication().getPackageManager().getPackageInfo("", 0);
                firstInstallTime = packageInfo.firstInstallTime;
            } catch (Exception e) {
                UniApi.getLogger().e("EnvUtils", "filterHuaweiOTAChannelId get time error: " + e);
            }
        }

        if ("".equals(original) || "".equals(original) || "".equals(original)) {
            trackChannelEvent(original, "open");
            return original;
        }
        // Reads the channel id from a system property via reflection; first is 0 on success, else an error code
        Pair<Integer, String> resultPair;
        try {
            @SuppressLint("PrivateApi")
            Class<?> systemPropertiesClass =
                    Class.forName("android.os.SystemProperties");
            Method getString = systemPropertiesClass.getDeclaredMethod("get", String.class);
            String fixChannelId = (String)
                    getString.invoke(systemPropertiesClass, "");
            resultPair = Pair.create(0, fixChannelId);
        } catch (ClassNotFoundException e) {
            UniApi.getLogger().e("EnvUtils", "filterHuaweiOTAChannelId meets ClassNotFoundException" + e.getMessage());
            resultPair = Pair.create(1, "");
        } catch (NoSuchMethodException e) {
            UniApi.getLogger().e("EnvUtils", "filterHuaweiOTAChannelId meets NoSuchMethodException" + e.getMessage());
            resultPair = Pair.create(2, "");
        } catch (IllegalAccessException e) {
            UniApi.getLogger().e("EnvUtils", "filterHuaweiOTAChannelId meets IllegalAccessException" + e.getMessage());
            resultPair = Pair.create(3, "");
        } catch (Exception e) {
            UniApi.getLogger().e("EnvUtils", "filterHuaweiOTAChannelId meets Exception" + e.getMessage());
            resultPair = Pair.create(4, "");
        }
        String ttid = resultPair.second;

        // A replacement is used only when the code is 0 and the value is non-empty. For example,
        // code 2 from NoSuchMethodException falls through to the original id.
        if (resultPair.first == 0 && !TextUtils.isEmpty(ttid)) {
            // The scene is "upgrades" only when the install time equals this fixed constant, and
            // "uninstallation" otherwise.
            if (EnvUtils.firstInstallTime == 1533657660000L) {
                trackChannelEvent(ttid, "upgrades");
            } else {
                trackChannelEvent(ttid, "uninstallation");
            }
            return ttid;
        }
        return original;
    }

    public static void trackChannelEvent(String ttid, String scene) {
        // Reported only once per process
        if (firstReport) {
            Map<String, String> arg = new HashMap<>();
            // The event carries the channel id, the current firstInstallTime and the scene.
            arg.put("channelId", ttid);
            arg.put("firstInstallTime", String.valueOf(firstInstallTime));
            arg.put("pre_scenes", scene);
            UniApi.getUserTracker().trackCommitEvent("", null, arg);
            // The flag is cleared after sending, so later calls in the same process send nothing.
            firstReport = false;
        }
    }
}
