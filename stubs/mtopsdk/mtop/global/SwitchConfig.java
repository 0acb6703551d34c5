// Replacement for the mtop gateway client's switches and its remote-configuration listener.
package mtopsdk.mtop.global;

import mtopsdk.common.config.MtopConfigListener;

public class SwitchConfig {
    private static final SwitchConfig INSTANCE = new SwitchConfig();

    private volatile MtopConfigListener mtopConfigListener;

    public static SwitchConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Always true here, unlike the library, where configuration sets this switch.
     */
    public boolean isGlobalSpdySwitchOpen() {
        return true;
    }

    public void setMtopConfigListener(MtopConfigListener listener) {
        this.mtopConfigListener = listener;
    }

    public MtopConfigListener getMtopConfigListener() {
        return mtopConfigListener;
    }
}
