// Stand-in for the OPPO oiface (game/scene resource) service: not on this device, so it has no version, accepts no
// request and never reports a status.
package com.oppo.oiface;

public class OifaceManager {
    private static final OifaceManager INSTANCE = new OifaceManager();

    public static OifaceManager a() {
        return INSTANCE;
    }

    /**
     * Asks for the system status; the answer would come through the callback.
     */
    public void a(CallBack callBack) {
    }

    /**
     * Sends scene information; true when the service took it.
     */
    public boolean a(String info) {
        return false;
    }

    /**
     * Applies a resource request; true when the service took it.
     */
    public boolean b(String info) {
        return false;
    }

    /**
     * The service version; empty when the service is missing.
     */
    public String b() {
        return "";
    }
}
