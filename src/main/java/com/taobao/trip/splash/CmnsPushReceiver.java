/*
 * Receives broadcasts on the cmnsIntent action, reads the push message text from the "cmnsContent"
 * extra, logs it, and hands it to a PushSwitcher built for the CMNS channel to process. Other
 * actions and empty messages are ignored. Failures while reading the extra or processing the
 * message are logged as warnings, so onReceive does not throw from either step.
 */
package com.taobao.trip.splash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.trip.common.api.PushSwitcher;

import app.bridge.LogConcatPrinter;

public class CmnsPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isCmnsIntent = "com.taobao.trip.cmnsIntent".equals(intent.getAction());
        if(isCmnsIntent){
            String pushMsg =null;
                try {
                    pushMsg = intent.getStringExtra("cmnsContent");
                }catch (Throwable e){
                    Log.w("CmnsPushReceiver",e);
                }
                // An absent or empty extra ends handling here, before anything is logged or
                // processed.
                if(TextUtils.isEmpty(pushMsg)){
                    return ;
                }
                LogConcatPrinter.logConcat("onReceive",pushMsg,"CmnsPushReceiver");
                try{
                    new PushSwitcher.Builder(context).setPushChannel(PushSwitcher.PushChannel.CMNS).setMsg(pushMsg).builder().process();
                }catch (Throwable e){
                    Log.w("CmnsPushReceiver",e);
                }
        }
    }
}
