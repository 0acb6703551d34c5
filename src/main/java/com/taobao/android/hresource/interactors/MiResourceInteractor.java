/*
 * Sends scene submit and cancel requests to the MiuiBooster library, gated by a permission value
 * cached in a shared static. submit, cancel and works all run the same lazy check: while the
 * cached value is negative they call MiuiBooster again and store the result. Only a non-negative
 * value lets submit and cancel make their second call, and that call's int result becomes the
 * message of code 1.
 */
package com.taobao.android.hresource.interactors;

import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.miui.miuibooster.MiuiBooster;
import com.taobao.android.hresource.callback.SystemStatusCallback;
import com.taobao.android.hresource.model.ResourceInfo;
import com.taobao.android.hresource.model.SceneStatus;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.log.TLog;

import java.util.concurrent.atomic.AtomicInteger;

public class MiResourceInteractor implements ResourceInteractor {
    private static final String TAG = "MiResource";
    /**
     * Passed as the fourth argument of submit's request call; changing it affects every later
     * submit.
     */
    public static int TIME_OUT_TS = 10000;
    /**
     * -1 means not yet queried. A negative answer is queried again on the next call, while the
     * first non-negative answer is kept for the life of the process.
     */
    private static final AtomicInteger permissionCheck = new AtomicInteger(-1);

    static {
        ReportUtil.a(-519540828);
        ReportUtil.a(1028114728);
    }

    MiResourceInteractor() {
    }

    @Override
    public void querySystemStatus(SystemStatusCallback callback) {

    }

    @Override
    public void updateSceneStatus(SceneStatus status) {

    }

    @Override
    public boolean applyResource(ResourceInfo info) {
        return false;
    }

    @Override
    public String getVersion() {
        return "";
    }

    @Override
    public ErrorCodeMsg submit(int sceneId, String startTAG, String endTAG, String name, Object... args) {
        // elapsedRealtimeNanos, used in every booster call below, exists only from API 17, so
        // older devices get -21 without touching the booster.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return new ErrorCodeMsg(-21);
        }
        try {
            TLog.logd(TAG, "", "submit sceneId :" + sceneId);
            // For example, a stored 0 lets later calls skip this query, while a stored -1 is
            // replaced on the next call.
            if (permissionCheck.get() < 0) {
                int permission = MiuiBooster.a(android.os.Process.myPid(), android.os.Process.myUid(), android.os.Process.myTid(), SystemClock.elapsedRealtimeNanos());
                Log.e(TAG, "checkPermission = " + permission);
                permissionCheck.set(permission);
            }
            TLog.logd(TAG, "", "submit permission = " + permissionCheck.get());
            if (permissionCheck.get() >= 0) {
                // sceneId fills both of the first two arguments.
                int high = MiuiBooster.a(sceneId, sceneId, 1, TIME_OUT_TS, android.os.Process.myPid(), SystemClock.elapsedRealtimeNanos());
                Log.e(TAG, "requestCpuHighFreq = " + high);
                return new ErrorCodeMsg(1, String.valueOf(high));
            } else {
                return new ErrorCodeMsg(-23, String.valueOf(permissionCheck.get()));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return new ErrorCodeMsg(-2);
    }

    @Override
    public ErrorCodeMsg cancel(int sceneId, Object... args) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return new ErrorCodeMsg(-21);
        }
        Log.d(TAG, "cancel " + sceneId);
        try {
            if (permissionCheck.get() < 0) {
                int permission = MiuiBooster.a(android.os.Process.myPid(), android.os.Process.myUid(), android.os.Process.myTid(), SystemClock.elapsedRealtimeNanos());
                Log.e(TAG, "checkPermission = " + permission);
                permissionCheck.set(permission);
            }
            if (permissionCheck.get() >= 0) {
                // Only the thread id and the time are passed; sceneId is logged but not sent.
                int id = MiuiBooster.a(android.os.Process.myTid(), SystemClock.elapsedRealtimeNanos());
                return new ErrorCodeMsg(1, String.valueOf(id));
            } else {
                return new ErrorCodeMsg(-23, String.valueOf(permissionCheck.get()));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return new ErrorCodeMsg(-2);
    }

    @Override
    public boolean works() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return false;
            }
            if (permissionCheck.get() < 0) {
                int permission = MiuiBooster.a(android.os.Process.myPid(), android.os.Process.myUid(), android.os.Process.myTid(), SystemClock.elapsedRealtimeNanos());
                permissionCheck.set(permission);
            }
            if (permissionCheck.get() >= 0) {
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public String getName() {
        return "MiResourceInteractor";
    }

    @Override
    public String getSimpleName() {
        return "mi";
    }
}
