// Stand-in for the carrier's promotion push SDK: there is no carrier service here, so every preload request answers a failure code with an empty list.
package com.cmic.promopush;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PromoPush {

    public interface OnCallBack {
        void onResult(String code, List<JSONObject> result, String message);
    }

    private PromoPush() {
    }

    public static PromoPush f(Context context, String appToken, String pushId) {
        return new PromoPush();
    }

    public void h(String pushId, String contactId, OnCallBack callBack) {
        if (callBack != null) {
            callBack.onResult("-1", new ArrayList<JSONObject>(), "promo push service unavailable");
        }
    }
}
