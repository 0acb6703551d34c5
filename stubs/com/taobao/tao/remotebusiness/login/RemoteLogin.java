// Stand-in for the mtop business layer's login hook: keeps the mtop instance the app registered; it never signs in by itself.
package com.taobao.tao.remotebusiness.login;

import mtopsdk.mtop.intf.Mtop;

public class RemoteLogin {

    private static volatile Mtop loginMtop;

    /** registers mtop as the instance whose calls need login */
    public static void getLogin(Mtop mtop) {
        loginMtop = mtop;
    }

    /**
     * The signed-in user; empty, as no one signs in by itself here.
     */
    public static LoginContext getLoginContext() {
        return new LoginContext();
    }
}
