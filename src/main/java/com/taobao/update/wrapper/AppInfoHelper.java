/*
 * Reads app metadata for the update flow: the ttid string resource, looked up by name at run time,
 * and the app label. It also supplies a ThreadExecutor that runs each task through a new
 * AsyncTask. The methods keep no state and can be called in any order.
 */
package com.taobao.update.wrapper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.taobao.update.adapter.ThreadExecutor;

public class AppInfoHelper
{
    public static String getTtid(Context context)
    {
        // getIdentifier returns 0 when the app package has no string resource named ttid, so a
        // non-positive id means absent and yields an empty string.
        int ttid = context.getResources().getIdentifier("ttid", "string", context.getPackageName());
        if (ttid <= 0)
        {
            Log.w("Update", "can not find valid ttid");
            return "";
        }

        return context.getString(ttid);
    }

    public static String a(Context context)
    {
        return getTtid(context);
    }

    /**
     * The application label: its non-localized label when set, otherwise the label resource, which
     * throws if the resource is missing.
     */
    public static String getAppName(Context context)
    {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        if (applicationInfo.nonLocalizedLabel != null)
        {
            return applicationInfo.nonLocalizedLabel.toString();
        }
        return context.getString(applicationInfo.labelRes);
    }
    
    public static class ThreadExecutorImpl implements ThreadExecutor {

        @Override
        public void execute(final Runnable runnable) {
            // Each call creates and starts its own AsyncTask, and the Integer 0 returned exists
            // only to satisfy the generic type.
            new AsyncTask<Void, Void, Integer>()
            {
                protected Integer doInBackground(final Void... params) {
                    runnable.run();
                    return 0;
                }
            }.execute();
        }
        
    }
}
