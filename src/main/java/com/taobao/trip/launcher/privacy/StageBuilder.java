/*
 * Abstract factory for Stage objects: each subclass returns a new stage built from a Context and
 * the PrivacyStageCenter it will report to.
 */
package com.taobao.trip.launcher.privacy;

import android.content.Context;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.launcher.privacy.Stage;

public abstract class StageBuilder {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-960438756);
    }

    public abstract Stage createStage(Context context, PrivacyStageCenter privacyStageCenter);
}
