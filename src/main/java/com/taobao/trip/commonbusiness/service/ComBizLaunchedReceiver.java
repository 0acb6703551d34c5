/*
 * Launch-time callback that, when executed, keeps the shared message bus and login instances in
 * package-visible fields. LoginStateReceiver and UpdateCpStrackCallback read these fields and the
 * mIsRegisterLoginReceiver flag, so execute must run before they are used.
 */
package com.taobao.trip.commonbusiness.service;

import android.content.Context;

import com.taobao.trip.common.util.AppLaunchedCallback;

import mivevan.android.fusion.FusionBus;
import mivevan.android.login.Login;
import mivevan.android.uniapi.UniApi;

public class ComBizLaunchedReceiver extends AppLaunchedCallback {


    Login mLoginManager;
    FusionBus mFusionBus;
    private static final String TAG = "UpdateCpStrackService";
    boolean mIsRegisterLoginReceiver = false;

    public ComBizLaunchedReceiver() {
    }

    @Override
    public void execute(Context context) {
        mFusionBus = FusionBus.getInstance();
        mLoginManager = UniApi.getLogin();
    }





}
