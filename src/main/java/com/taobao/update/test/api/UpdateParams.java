/*
 * Holds the app version fields and the auto-update switch used when requesting bundle updates. The
 * constructor reads the asset build.txt, joins its lines, and expects exactly three
 * comma-separated values for appVersion, buildNumber and dexCode. The autoUpdate flag is then set
 * by isAutoUpdateEnabled. setAutoUpdate stores a changed value in the default shared preferences,
 * where later instances read it back.
 */
package com.taobao.update.test.api;

import android.content.Context;
import android.preference.PreferenceManager;
import android.taobao.atlas.framework.Framework;
import android.taobao.atlas.runtime.RuntimeVariables;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class UpdateParams {

    public String appVersion;
    public String buildNumber;
    public String dexCode;
    /**
     * Names of the bundles a local deployment would install; unset when the package carries none.
     */
    public String bundleNames;
    public boolean autoUpdate = true;

    public UpdateParams(Context context) {
        String buildInfo = readBuildFile("build.txt", context);
        if (buildInfo != null) {
            // Lines are joined with no separator before the split, so "a,b,c" gives three fields;
            // any other field count leaves all three fields null.
            String[] version = buildInfo.split("\\,");
            if (version != null && version.length == 3) {
                appVersion = version[0];
                buildNumber = version[1];
                dexCode = version[2];
            }
        }
        // Replaces the true default with the result of the asset, preference and debug-mode
        // checks.
        autoUpdate = isAutoUpdateEnabled();
    }

    public void setAutoUpdate(boolean autoUpdate){
        // Only a real change is written; commit() saves it synchronously as the string "true" or
        // "false".
        if(autoUpdate != this.autoUpdate){
            this.autoUpdate = autoUpdate;
            PreferenceManager.getDefaultSharedPreferences(RuntimeVariables.androidApplication).edit().putString("auto_bundle_update",Boolean.toString(autoUpdate)).commit();
        }
    }

    private String readBuildFile(String fileName, Context context) {
        BufferedReader reader = null;
        // Lines are appended without newlines. A missing asset or a read error prints the stack
        // trace and returns null instead.
        String laststr = "";
        try {

            InputStreamReader inputStreamReader = new InputStreamReader(context.getResources().getAssets().open(fileName), "UTF-8");

            reader = new BufferedReader(inputStreamReader);
            String tempString = null;
            while ((tempString = reader.readLine()) != null) {
                laststr += tempString;
            }
            return laststr;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return null;
    }

    public static boolean isAutoUpdateEnabled(){
        try {
            // The mere presence of build.txt among the assets turns auto update off, before any
            // stored preference is consulted.
            InputStream buildStream = RuntimeVariables.androidApplication.getAssets().open("build.txt");
            if(buildStream != null){
                try {
                    buildStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Otherwise a stored preference string wins; Boolean.valueOf treats any text other than
        // "true", ignoring case, as false.
        String autoUpdate = PreferenceManager.getDefaultSharedPreferences(RuntimeVariables.androidApplication).getString("auto_bundle_update","");
        if(!TextUtils.isEmpty(autoUpdate)){
            return Boolean.valueOf(autoUpdate);
        }
        // With no stored value, auto update defaults to on outside debug mode and off inside it.
        if(!Framework.isDeubgMode()){
            return true;
        }
        return false;
    }
}
