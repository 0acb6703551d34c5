package com.taobao.trip.flutter.plugins.fchannel.methods;

import androidx.annotation.Keep;

import com.google.auto.service.AutoService;
import com.taobao.trip.fchannel.FMethod;
import com.taobao.trip.flutter.plugins.fchannel.FMethodInfo;

import mivevan.android.getit.GetIt;

/**
 * Channel entry "doCrash". The call is forwarded to the Api service from GetIt and its result is
 * returned.
 */
@FMethodInfo(name = "doCrash", version = "0.0.1")
@Keep
@AutoService(FMethod.class)
public class DoCrashMethod implements FMethod {

    @Override
    public String call(String param) {
        Api api = GetIt.getService(Api.class);
        return api.call(param);
    }

    public interface Api {
        String call(String param);
    }
}
