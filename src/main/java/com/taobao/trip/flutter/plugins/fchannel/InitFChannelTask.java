/*
 * Starts the FChannel bridge when the launch task runs, then fills FMethodManagerDefault.methodMap
 * with the app's channel methods. It first reads FChannelJni.loadFlag and initialises
 * FMethodManagerCore with two nulls, and only after that registers methods. Each listed class is
 * registered under the name in its FMethodInfo annotation. The lookups in CheckMethodImpl and
 * GetMethodsMethodImpl read this same shared map.
 */
package com.taobao.trip.flutter.plugins.fchannel;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.trip.fchannel.FChannelJni;
import com.taobao.trip.fchannel.FMethod;
import com.taobao.trip.fchannel.FMethodManagerCore;
import com.taobao.trip.fchannel.FMethodManagerDefault;
import com.taobao.trip.flutter.plugins.fchannel.methods.AppInfoMethod;
import com.taobao.trip.flutter.plugins.fchannel.methods.BackMethod;
import com.taobao.trip.flutter.plugins.fchannel.methods.CheckMethod;
import com.taobao.trip.flutter.plugins.fchannel.methods.CloseAppMethod;
import com.taobao.trip.flutter.plugins.fchannel.methods.DoCrashMethod;
import com.taobao.trip.flutter.plugins.fchannel.methods.FptTrackMethod;
import com.taobao.trip.flutter.plugins.fchannel.methods.GetMemoryInfoMethod;
import com.taobao.trip.flutter.plugins.fchannel.methods.GetMethodsMethod;
import com.taobao.trip.flutter.plugins.fchannel.methods.GetStorageInfoMethod;
import com.taobao.trip.flutter.plugins.fchannel.methods.NetworktypeMethod;
import com.taobao.trip.flutter.plugins.fchannel.methods.ServerTimeMethod;
import com.taobao.trip.flutter.plugins.fchannel.methods.TLogMethod;
import com.taobao.trip.flutter.plugins.fchannel.methods.ToUTMethod;
import com.taobao.trip.flutter.plugins.fchannel.methods.UserInfoMethod;
import com.taobao.trip.flutter.plugins.fchannel.methods.UserTrackMethod;

import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;

public class InitFChannelTask implements InitTask {
    @Override
    public void execute(Context app) {
        // reading the field triggers the class initialization of FChannelJni
        int loadFlag = FChannelJni.loadFlag;
        FMethodManagerCore.getInstance().init(null,null);
        Log.e("InitFChannelTask", "InitFChannel");
        // Classes are registered in list order. If two classes carried the same annotation name,
        // the later put would replace the earlier one in methodMap.
        ArrayList<Class> methodList = new ArrayList<>();
        methodList.add(AppInfoMethod.class);
        methodList.add(BackMethod.class);
        methodList.add(CheckMethod.class);
        methodList.add(CloseAppMethod.class);
        methodList.add(DoCrashMethod.class);
        methodList.add(FptTrackMethod.class);
        methodList.add(GetMemoryInfoMethod.class);
        methodList.add(GetMethodsMethod.class);
        methodList.add(GetStorageInfoMethod.class);
        methodList.add(NetworktypeMethod.class);
        methodList.add(ServerTimeMethod.class);
        methodList.add(TLogMethod.class);
        methodList.add(ToUTMethod.class);
        methodList.add(UserInfoMethod.class);
        methodList.add(UserTrackMethod.class);
        for (Class methodClass : methodList) {
            FMethodInfo fMethodInfo = (FMethodInfo) methodClass.getAnnotation(FMethodInfo.class);
            // A class with no FMethodInfo, or with an empty name, is skipped without any log, so
            // it never becomes callable.
            if (fMethodInfo == null || TextUtils.isEmpty(fMethodInfo.name())) {
                continue;
            }
            try {
                String name = fMethodInfo.name();
                // make sure the manager singleton exists before registering
                FMethodManagerDefault.getInstance();
                // newInstance needs an accessible no-arg constructor. If construction fails, the
                // catch below logs it and the loop goes on to the next class.
                FMethod method = (FMethod) methodClass.newInstance();
                // The annotation name is the key. For example, CheckMethod goes in under
                // "checkMethod", and that string is what callers pass as "method" to the
                // checkMethod entry.
                FMethodManagerDefault.methodMap.put(name, method);
                UniApi.getLogger().w("InitFChannelLoadMethodTask", "register: " + name);
            } catch (Exception e) {
                UniApi.getLogger().e("InitFChannelLoadMethodTask", "InitFChannel", e);
            }
        }
    }
}
