/*
 * Names the login-framework pages a caller can ask to open; each constant holds the text that
 * toString returns, and LoginIml.openScene passes that text to the handler's navByScene.
 */
package mivevan.android.login;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 登录框架地址
 */
public enum Scene {

    CHANGE_PASSWORD("changePassword"),    //修改密码
    BIND_MOBILE("bindMobile"),   // 手机补全验证
    CHANGE_MOBILE("changeMobile"),  //更改手机号码
    FOUND_PASSWORD("foundPassword") //找回密码
    ;

    public static transient volatile IpChange $ipChange;
    private final String text;

    Scene(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        // When $ipChange is non-null, the call is handed to it with a method key and the receiver,
        // and its result is returned in place of text.
        if (null != $ipChange && $ipChange instanceof IpChange) {
            return (String) $ipChange.ipc$dispatch("toString.()Ljava/lang/String;", new Object[]{this});
        }
        return text;
    }

    /**
     * No superclass method is routed here, so any name passed in ends in an
     * InstantReloadException, rethrown unchecked through rethrow$.
     */
    public static Object ipc$super(Scene scene, String s, Object... os) {
        try {
            s.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    s, Integer.valueOf(s.hashCode()), "mivevan/android/login/Scene"));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
