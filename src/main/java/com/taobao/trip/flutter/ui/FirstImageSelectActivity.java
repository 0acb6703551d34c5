/*
 * Declares a BaseEbkActivity subclass that reports the fixed page name flutter_first_image_select
 * and a fixed spm string, with onCreate deferring to the base class. Each override checks the
 * static $ipChange hook first and hands the call to it when it is set. ipc$super lets that hook
 * reach the base class's onCreate.
 */
package com.taobao.trip.flutter.ui;

import android.os.Bundle;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 图片选择页面
 */
public class FirstImageSelectActivity extends BaseEbkActivity {
    /**
     * When set, this shared hook replaces the body of every override in the class.
     */
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(1557707687);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onCreate.(Landroid/os/Bundle;)V", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getPageName() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getPageName.()Ljava/lang/String;", new Object[]{this});
        }
        return "flutter_first_image_select";
    }

    @Override
    public String getPageSpmCnt() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getPageSpmCnt.()Ljava/lang/String;", new Object[]{this});
        }
        return "181.13318123.0.0";
    }

    public static Object ipc$super(FirstImageSelectActivity activity, String methodSignature, Object... args) {
        try {
            switch (methodSignature.hashCode()) {
                // onCreate is the only signature with a bridge. It returns null right away, and
                // any other signature throws InstantReloadException.
                case -641568046:
                    activity.super$onCreate((Bundle) args[0]);
                    return null;
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            methodSignature, Integer.valueOf(methodSignature.hashCode()), "com/taobao/trip/flutter/ui/FirstImageSelectActivity"));
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The unchecked cast to T lets checked exceptions escape without wrapping or a throws clause.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
