/*
 * Forwards scene and resource requests to the Oppo OifaceManager library as JSON strings, and
 * hands parsed system status to a callback. The constructor stores, in a process-wide system
 * property, whether the library reported a non-empty version. works() reads only that property, so
 * it is false until an instance has been created. submit formats its JSON by hand, while the other
 * calls serialize model objects with fastjson.
 */
package com.taobao.android.hresource.interactors;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.oppo.oiface.CallBack;
import com.oppo.oiface.OifaceManager;
import com.taobao.android.hresource.callback.SystemStatusCallback;
import com.taobao.android.hresource.model.ResourceInfo;
import com.taobao.android.hresource.model.SceneStatus;
import com.taobao.android.hresource.model.SystemStatus;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

public class OppoResourceInteractor implements ResourceInteractor {

    private static final boolean DEBUG = false;

    /**
     * This is submit's template; for example, sceneId 7 and endTAG "home" give {"sceneId":
     * 7,"apply": 1,"pkg": "home","timestamp": <millis>}.
     */
    private static final String INFO_FORMAT = "{\"sceneId\": %d,\"apply\": %d,\"pkg\": \"%s\",\"timestamp\": %d}";
    private static final String DETAIL_INFO_FORMAT = "{\"sceneId\": %d,\"apply\": %d,\"pkg\": \"%s\",\"detail\": \"%s\",\"timestamp\": %d}";

    private static final String TAG = "OppoResource";
    private static final String BIZ_ID = "oppoCPUResource";

    static {
        ReportUtil.a(2039622760);
        ReportUtil.a(1028114728);
    }

    OppoResourceInteractor() {
        // Stores the string "true" or "false" under BIZ_ID; any exception from getVersion
        // propagates out of the constructor.
        System.setProperty(BIZ_ID, "" + !TextUtils.isEmpty(getVersion()));
    }

    @Override
    public void querySystemStatus(final SystemStatusCallback callback) {
        Log.d(TAG, "querySystemStatus");

        OifaceManager.a().a(new CallBack() {
            @Override
            public void systemCallBack(String s) {
                Log.d(TAG, "querySystemStatus.systemCallback: " + s);
                // fastjson fills SystemStatus.cpuLevel from the matching key in the callback
                // string.
                SystemStatus status = JSON.parseObject(s, SystemStatus.class);
                callback.onReportStatus(status);
            }
        });

    }

    @Override
    public void updateSceneStatus(SceneStatus status) {

        Log.d(TAG, "updateSceneStatus");

        String jsonInfo = JSON.toJSONString(status);

        OifaceManager.a().a(jsonInfo);
    }

    @Override
    public boolean applyResource(ResourceInfo info) {

        Log.d(TAG, "applyResource");

        return OifaceManager.a().b(JSON.toJSONString(info));
    }


    @Override
    public String getVersion() {
        Log.d(TAG, "getVersion");
        return OifaceManager.a().b();
    }

    @Override
    public ErrorCodeMsg submit(int sceneId, String startTAG, String endTAG, String extra, Object... args) {
        long timestamp = System.currentTimeMillis();
        // Locale.US keeps the %d digits ASCII whatever the device locale; startTAG, extra and args
        // are not used.
        String jsonInfo = String.format(Locale.US, INFO_FORMAT, sceneId, 1, endTAG, timestamp);


        try {
            byte[] bytes = jsonInfo.getBytes("UTF8");
            jsonInfo = new String(bytes, "UTF8");
        } catch (UnsupportedEncodingException e) {
        }

        // A true result from the library maps to code 1, and anything else maps to -1.
        if (OifaceManager.a().a(jsonInfo)) {
            return new ErrorCodeMsg(1);
        }
        return new ErrorCodeMsg(-1);
    }

    @Override
    public ErrorCodeMsg cancel(int sceneId, Object... args) {
        // Returns code 2 without calling the library.
        return new ErrorCodeMsg(2);
    }

    @Override
    public boolean works() {
        try {
            // A missing property falls back to "false", which Boolean.valueOf parses to false.
            return Boolean.valueOf(System.getProperty(BIZ_ID, "false"));
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    @Override
    public String getName() {
        return "OppoResourceInteractor";
    }

    @Override
    public String getSimpleName() {
        return "oppo";
    }
}
