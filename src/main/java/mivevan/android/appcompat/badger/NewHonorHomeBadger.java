/*
 * Sets an app's launcher icon badge count by calling a launcher content provider through
 * ContentResolver.call, and lists the launcher package this applies to. Both static methods first
 * check the static $ipChange field and, when it is set, return its result instead of running their
 * own body.
 */
package mivevan.android.appcompat.badger;

import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.uniapi.UniApi;

import java.util.Arrays;
import java.util.List;

public class NewHonorHomeBadger {

    /**
     * Read once into a local in each call, so the null check and the dispatch see the same value.
     */
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.reportClassLoad(-271952705);
    }

    public static boolean applyCount(Context pContext, ComponentName componentName, int badgeNum) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("a.(Landroid/content/Context;Landroid/content/ComponentName;I)Z", new Object[]{pContext, componentName, new Integer(badgeNum)})).booleanValue();
        }

        // Any failure, such as an absent provider or a null argument, is logged and turned into
        // false.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("package", pContext.getPackageName());
            bundle.putString("class", componentName.getClassName());
            bundle.putInt("badgenumber", badgeNum);
            pContext.getContentResolver().call(
                Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                "change_badge", null, bundle);
            return true;
        } catch (Throwable ex) {
            UniApi.getLogger().logThrowable("ShortcutBadger", ex);
            return false;
        }

    }

    public static List<String> getHonorLauncherPackages() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (List<String>) ipChange.ipc$dispatch("a.()Ljava/util/List;", new Object[0]);
        }

        // This is a fixed-size list with one entry, so adding or removing items throws.
        return Arrays.asList("com.hihonor.android.launcher");
    }

}
