/*
 * Reads the activity intent filters declared in an installed APK's manifest by calling the
 * platform package parser through reflection, and keeps them in a process-wide singleton.
 * parseAndStore runs the parse, times it and publishes a map from activity class name to filters.
 * getIntentFilters then looks filters up by class name. A lookup made before the first parse
 * finishes finds the initial empty map, and one made after a failed parse finds null; both return
 * null.
 */
package com.taobao.trip.watchmen.internal.parser;

import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.taobao.atlas.hack.AtlasHacks;
import android.taobao.atlas.runtime.RuntimeVariables;
import android.util.Log;

import mivevan.android.common.utils.ReflectionUtils;
import com.taobao.trip.common.util.StaticContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PackageParser {

    /**
     * Volatile so that a map published by parseAndStore on one thread is visible to
     * getIntentFilters on another; the map is swapped whole, never mutated.
     */
    private volatile Map<String, List<IntentFilter>> parsedActivities = new HashMap<>();

    /**
     * Holder idiom: the JVM creates INSTANCE once, on the first getInstance call, with
     * class-initialisation locking.
     */
    private static class SingletonHolder {
        private static final PackageParser INSTANCE = new PackageParser();
    }

    public static PackageParser getInstance() {
        return PackageParser.SingletonHolder.INSTANCE;
    }

    private PackageParser() {
    }

    /**
     * Builds an AssetManager holding the running app's APK and the target APK, then opens the
     * target's manifest. It hands that manifest to the reflected parser and reads each parsed
     * activity's className and intents fields. Any exception yields null; the finally block closes
     * the parser and asset manager in every case.
     */
    private static Map<String, List<IntentFilter>> parseActivityIntents() {

        PackageManager pm = StaticContext.context().getPackageManager();

        Map<String, List<IntentFilter>> result;
        AssetManager assetManager = null;
        XmlResourceParser parser = null;

        try {
            // The hard-coded package must be installed; otherwise getApplicationInfo throws and
            // the whole parse returns null.
            ApplicationInfo applicationInfo = pm.getApplicationInfo("com.taobao.trip", 0);
            String target = applicationInfo.sourceDir;

            Object packageParser = AtlasHacks.PackageParser_constructor.getInstance(new Object[0]);
            assetManager = AssetManager.class.newInstance();

            // add base resource
            AtlasHacks.AssetManager_addAssetPath.invoke(assetManager, RuntimeVariables.androidApplication
                    .getApplicationInfo().sourceDir);

            // The cookie from this second addAssetPath call identifies the target APK, so
            // openXmlResourceParser below reads that APK's manifest rather than the base one's.
            int cookie = (Integer) AtlasHacks.AssetManager_addAssetPath.invoke(assetManager, target);

            Resources res = new Resources(assetManager, RuntimeVariables.delegateResources.getDisplayMetrics(),
                    RuntimeVariables.delegateResources.getConfiguration());

            parser = assetManager.openXmlResourceParser(cookie, "AndroidManifest.xml");

            Object pkg = invokeParseBaseApk(packageParser, res, parser);

            Log.d("dying", "parse end");

            List activities = (List) ReflectionUtils.getFieldValue(pkg, "activities");
            // Keyed by className; if two activities shared a name, the later one's filters would
            // replace the earlier one's.
            result = new HashMap<>(activities.size());
            for (Object activityObj : activities) {
                result.put((String) ReflectionUtils.getFieldValue(activityObj, "className"), (List) ReflectionUtils.getFieldValue(activityObj, "intents"));
            }


        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (parser != null) {
                parser.close();
            }
            if (assetManager != null) {
                assetManager.close();
            }
        }
        return result;
    }


    /**
     * Picks the parseBaseApk signature by SDK level: from API 26 it is looked up with a leading
     * String, given the running app's package name. On failure, debuggable builds rethrow as
     * RuntimeException, while other builds get null.
     */
    private static Object invokeParseBaseApk(Object packageParser, Resources res,
                                             XmlResourceParser parser) {
        Object pkg = null;
        String[] outError = new String[1];
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                pkg = AtlasHacks.PackageParser.method("parseBaseApk", new Class[]{String.class, Resources.class, XmlResourceParser.class, int.class, String[].class})
                        .invoke(packageParser, new Object[]{RuntimeVariables.androidApplication.getPackageName(), res, parser, 0, outError});
            } else {
                pkg = AtlasHacks.PackageParser.method("parseBaseApk", new Class[]{Resources.class, XmlResourceParser.class, int.class, String[].class})
                        .invoke(packageParser, new Object[]{res, parser, 0, outError});
            }
        } catch (Throwable e) {
            if ((RuntimeVariables.androidApplication.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                throw new RuntimeException(e);
            }
            return null;
        }
        return pkg;

    }

    /**
     * Returns null both for a class with no entry and when the last parse failed.
     */
    public List<IntentFilter> getIntentFilters(String className){
        if (parsedActivities == null){
            return null;
        }
        return parsedActivities.get(className);
    }

    public void parseAndStore(){
        Log.d("watchmen", "thread is " + Thread.currentThread().getName());
        long startTime = System.currentTimeMillis();
        Map<String, List<IntentFilter>> parsed = parseActivityIntents();
        Log.d("watchmen","parse time is " + (System.currentTimeMillis() -startTime));
        // A failed parse stores null here, replacing any earlier result; getIntentFilters checks
        // for that.
        synchronized (SingletonHolder.INSTANCE){
            PackageParser.SingletonHolder.INSTANCE.parsedActivities = parsed;
        }
    }
}
