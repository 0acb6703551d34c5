package mivevan.android.network_monitor;

/**
 * 网络质量: the code is what is stored and reported for each level.
 */
public enum FNetworkSpeed {
    Slow(1),
    Fast(2);

    private final int code;

    FNetworkSpeed(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return name();
    }
}
