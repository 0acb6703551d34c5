package com.taobao.trip.common.environment.impl;

import android.content.Context;

import com.taobao.trip.common.api.EnvironmentManager;

/**
 * The pre-release environment: the release servers and keys under the PRECAST name.
 */
public class PrecastEnv extends ReleaseEnv {

    public PrecastEnv(Context context) {
        super(context);
    }

    @Override
    public EnvironmentManager.EnvConstant getEnvironmentName() {
        return EnvironmentManager.EnvConstant.PRECAST;
    }
}
