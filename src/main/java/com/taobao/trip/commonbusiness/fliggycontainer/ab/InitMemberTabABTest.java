/*
 * Runs after app launch and starts the member-tab experiment fetch on the shared MemberTabABMgr
 * instance.
 */
package com.taobao.trip.commonbusiness.fliggycontainer.ab;

import android.content.Context;

import com.taobao.trip.common.util.AppLaunchedCallback;

public class InitMemberTabABTest extends AppLaunchedCallback {

    @Override
    public void execute(Context cxt) {
        MemberTabABMgr.getInstance().fetchTabAB();
    }
}
