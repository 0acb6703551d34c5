/*
 * Turns the outcome of one AR scan into a single answer on a WindVane JS callback. Cancel and
 * timeout are sent as HY_FAILED errors carrying an error code and message, and a result is sent as
 * HY_SUCCESS carrying the result's JSON fields.
 */
package com.tmall.android.arscan.windvane.arscan;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import java.util.Iterator;

import org.json.JSONObject;

class WVARScanDelegate$5 implements ARScanView.ScanListener {
    /**
     * The JS call that started the scan; each listener method answers it once.
     */
    final WVCallBackContext callContext;

    WVARScanDelegate$5(WVARScanDelegate delegate, WVCallBackContext context)
    {
        callContext = context;
    }

    @Override
    public void onCanceled()
    {
        WVResult result = new WVResult();
        result.setResult("HY_FAILED");
        // The error code -3 with CANCELED tells cancel apart from timeout, which sends -1 with
        // TIMEOUT.
        result.addData("errCode", "-3");
        result.addData("errMessage", "CANCELED");
        callContext.error(result);
    }

    @Override
    public void onResult(JSONObject object)
    {
        WVResult result = new WVResult();
        result.setResult("HY_SUCCESS");
        try
        {
            // Each top-level key of the scan result becomes a data field, so {"code":"x"} is
            // answered with data code=x.
            Iterator iterator = object.keys();
            if (iterator != null)
                while (iterator.hasNext())
                {
                    String key = (String)iterator.next();
                    result.addData(key, object.get(key));
                }
            callContext.success(result);
            return;
        }
        catch (Exception e)
        {
            // If copying a value throws, success is still sent with the fields copied so far.
            callContext.success(result);
        }
    }

    @Override
    public void onTimeout()
    {
        WVResult result = new WVResult();
        result.setResult("HY_FAILED");
        result.addData("errCode", "-1");
        result.addData("errMessage", "TIMEOUT");
        callContext.error(result);
    }
}
