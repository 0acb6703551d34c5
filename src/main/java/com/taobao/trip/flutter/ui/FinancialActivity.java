/*
 * Declares a BaseEbkActivity subclass whose tracking identity is fixed: page name
 * flutter_financial and a constant spm string. onCreate and onDestroy simply defer to the base
 * class. Each override checks the static $ipChange hook first and, when it is present, forwards
 * the call with this and its arguments instead of running its body. ipc$super maps signature
 * hashes to private bridges so that hook can still call the base class versions.
 */
package com.taobao.trip.flutter.ui;

import android.os.Bundle;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.flutter.event.EventCenter;

/*财务管理*/
public class FinancialActivity extends BaseEbkActivity implements EventCenter.EventListener {
    /**
     * A class-wide hook. When it is set, each override's body is bypassed and the hook's return
     * value is used.
     */
    public static transient volatile IpChange $ipChange;
    private static final String simpleClassName = FinancialSearchActivity.class.getSimpleName();

    static {
        ReportUtil.a(-8977977);
        ReportUtil.a(-1638795910);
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
        // A fixed value, independent of the intent that started the activity.
        return "flutter_financial";
    }

    @Override
    public String getPageSpmCnt() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getPageSpmCnt.()Ljava/lang/String;", new Object[]{this});
        }
        return "181.13072088.0.0";
    }

    @Override
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            // Because of the if/else, the base class's onDestroy runs only when no hook is
            // installed.
            ipChange.ipc$dispatch("onDestroy.()V", new Object[]{this});
        } else {
            super.onDestroy();
        }
    }

    @Override
    public void onEvent(EventCenter.AppEvent event) {
        IpChange ipChange = $ipChange;
        // With no hook installed this listener does nothing with the event it receives.
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onEvent.(Lcom/taobao/trip/flutter/event/EventCenter$AppEvent;)V", new Object[]{this, event});
            return;
        }
    }

    public static Object ipc$super(FinancialActivity activity, String methodSignature, Object... args) {
        try {
            // The hash of the signature string picks the matching bridge, either onDestroy or
            // onCreate with its Bundle. Every other signature throws InstantReloadException.
            switch (methodSignature.hashCode()) {
                case -1504501726:
                    activity.super$onDestroy();
                    break;
                case -641568046:
                    activity.super$onCreate((Bundle) args[0]);
                    break;
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            methodSignature, Integer.valueOf(methodSignature.hashCode()), "com/taobao/trip/flutter/ui/FinancialActivity"));
            }
            return null;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The unchecked cast to T lets any Throwable, checked or not, escape without being declared or
     * wrapped.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Gives the static ipc$super a way to call super.onDestroy on a given instance.
     */
    private void super$onDestroy() {
        super.onDestroy();
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
