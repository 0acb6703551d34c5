/*
 * Sets or clears the app's launcher icon badge through one of two paths, NewHonorHomeBadger or the
 * ShortcutBadger library. isHonorLauncher picks the path and caches its answer in badgerSupport.
 * As a side effect it stores the app's launch component in launcherComponent, which the
 * NewHonorHomeBadger path receives, and removeBadge and setBadge both call it before badging.
 * setBadge also reports which route it took through the user tracker.
 */
package mivevan.android.appcompat.badger;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import mivevan.android.uniapi.UniApi;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

public class BadgerUtils {

    private volatile static BadgerUtils instance;
    /**
     * This is static and only isHonorLauncher fills it. It stays null until a launch intent for
     * the app is found.
     */
    private static ComponentName launcherComponent;
    // -1: not checked yet, 0: not an honor launcher, 1: honor launcher
    private int badgerSupport = -1;


    private BadgerUtils(){
    }
    /**
     * The instance is created lazily under the class lock, and the field is only read inside that
     * lock.
     */
    public synchronized static BadgerUtils getInstance() {
        if (instance == null) {
            instance = new BadgerUtils();
        }
        return instance;
    }

    /**
     * After the first call the answer comes straight from badgerSupport, so the package manager
     * queries run once per instance. Any exception is logged and falls through to cache 0, so a
     * failed check is not retried.
     */
    private boolean isHonorLauncher(Context context){
        if(1 == badgerSupport){
            return true;
        } else if(0 == badgerSupport){
            return false;
        }
        try {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // Without a launch intent there is no component to badge, so 0 is cached straight
            // away.
            if(launchIntent != null) {
                launcherComponent = launchIntent.getComponent();
            } else {
                badgerSupport = 0;
                return false;
            }
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.HOME");
            List<ResolveInfo> resolvePacks = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            ResolveInfo defaultLauncher =  context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            int size = resolvePacks.size();
            int index = 0;
            // Finds where the default home app sits in the list of home apps and swaps it to the
            // front. If none matches, index stays 0 and the swap changes nothing.
            for (int i = 0; i < size; i++) {
                String launcherPackName = resolvePacks.get(i).activityInfo.packageName;
                if (launcherPackName.equals(defaultLauncher.activityInfo.packageName)) {
                    index = i;
                }
            }
            Collections.swap(resolvePacks, 0, index);
            for (ResolveInfo resolveInfo : resolvePacks) {
                String mainActivityPackageName = resolveInfo.activityInfo.packageName;
                // honor new launcher setting
                String[] honorPackages = {"com.hihonor.android.launcher"};
                // Any installed home app whose package is in honorPackages counts, not only the
                // default one.
                boolean isRedroad = Arrays.asList(honorPackages).contains(mainActivityPackageName);
                if (isRedroad) {
                    badgerSupport = 1;
                    return true;
                }
            }
        } catch (Throwable e) {
            UniApi.getLogger().e("ShortcutBadger", e);
        }
        badgerSupport = 0;
        return false;
    }


    /**
     * A count of 0 clears the badge. Errors are logged here and not thrown.
     */
    public void removeBadge(Context context) {
        try {
            if (isHonorLauncher(context)) {
                //关闭honor角标显示
                NewHonorHomeBadger.applyCount(context, launcherComponent, 0);
            } else {
                ShortcutBadger.applyCount(context, 0);
            }
        } catch (Throwable e) {
            UniApi.getLogger().e("ShortcutBadger", "Remove Badger Error");
        }
    }

    public void setBadge(Context context, Notification notification, String source) {
        // report stays true on the exception path, so a failure is still tracked with trip_badger
        // set to "failed". It becomes false only when no badge call could be made.
        boolean report = true;
        HashMap<String,String>properties = new HashMap<>();
        try {
            if (isHonorLauncher(context)) {
                // When this call returns false, properties stays empty but report stays true, so
                // an event with no trip_badger entry is sent.
                if (NewHonorHomeBadger.applyCount(context, launcherComponent, 1)){
                    properties.put("trip_badger","setByDirect" + source);
                }
            } else if (ShortcutBadger.applyCount(context, 1)) {
                properties.put("trip_badger","setByDirect" + source);
            } else if (notification != null) {
                ShortcutBadger.applyNotification(context, notification, 1);
                properties.put("trip_badger","setByNotification" + source);
            } else {
                // nothing could be set, so nothing is reported
                report = false;
            }
        } catch (Throwable e) {
            UniApi.getLogger().e("ShortcutBadger", "Set Badger Error");
            properties.put("trip_badger","failed");
        }finally {
            if(report){
                UniApi.getUserTracker().trackCommitEvent("trip_badger",null,properties);
            }
        }
    }
}
