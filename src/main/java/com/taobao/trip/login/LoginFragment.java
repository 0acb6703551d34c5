/*
 * A fragment that only starts the login flow: on creation it asks the LoginManager singleton to
 * log in with its UI shown, then pops itself off the back stack, so it shows no screen of its own.
 * When $ipChange is set, onCreate goes to ipc$dispatch instead, and ipc$super lets a dispatched
 * call reach the superclass onCreate by its name string.
 */
package com.taobao.trip.login;

import android.os.Bundle;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.app.TripBaseFragment;

public class LoginFragment extends TripBaseFragment {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-1908823844);
    }

    @Override
    public void onCreate(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            super.onCreate(bundle);
            LoginManager.getInstance().login(true);
            popToBack();
            return;
        }
        ipChange.ipc$dispatch("onCreate.(Landroid/os/Bundle;)V", new Object[]{this, bundle});
    }

    /**
     * Picks the super$ helper by the name's String.hashCode(); only the onCreate case is matched,
     * and any other name throws InstantReloadException, which rethrow$ passes on without wrapping.
     */
    public static Object ipc$super(LoginFragment fragment, String name, Object... args) {
        try {
            switch (name.hashCode()) {
                case -641568046:
                    fragment.super$onCreate((Bundle) args[0]);
                    return null;
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            name, Integer.valueOf(name.hashCode()), "com/taobao/trip/login/LoginFragment"));
            }
        } catch (Throwable th) {
            throw rethrow$(th);
        }
    }

    /**
     * Throws the Throwable unchecked through the generic cast, so checked exceptions leave
     * ipc$super as they are; it never returns, and the RuntimeException return type lets callers
     * write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void super$onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
