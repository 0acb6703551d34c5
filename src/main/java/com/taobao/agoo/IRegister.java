/*
 * Registration callback: extends the success/failure contract with abstract
 * handleRegistration(deviceId), gives onSuccess a default body, and keeps onFailure abstract so
 * subclasses must still supply it.
 */
package com.taobao.agoo;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 注册回调接口
 */
public abstract class IRegister extends ICallback {

    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-571689802);
    }

    /**
     * Always throws: no name is matched, so every call ends in InstantReloadException carrying the
     * name, its hash code and this class path.
     */
    public static Object ipc$super(IRegister register, String methodName, Object... args) {
        try {
            methodName.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    methodName, Integer.valueOf(methodName.hashCode()), "com/taobao/agoo/IRegister"));
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    public abstract void handleRegistration(final String deviceId);


    @Override
    public void onSuccess() {
        // With no IpChange installed, instanceof is false (also for null), so the body does
        // nothing and success is silently ignored.
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onSuccess.()V", new Object[]{this});
        }

    }

    @Override
    public abstract void onFailure(final String errorCode, final String errorMessage);

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
