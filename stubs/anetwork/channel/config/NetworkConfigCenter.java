// Replacement for the network layer's switches; requests here always go over plain HTTP(S) connections, so they are only kept.
package anetwork.channel.config;

public class NetworkConfigCenter {
    private static volatile boolean httpsValidationEnabled = true;
    private static volatile boolean bindServiceOptimize = false;
    private static volatile boolean spdyEnabled = true;
    private static volatile boolean sslEnabled = true;

    public static void setHttpsValidationEnabled(boolean enabled) {
        httpsValidationEnabled = enabled;
    }

    public static void setBindServiceOptimize(boolean enabled) {
        bindServiceOptimize = enabled;
    }

    public static void setSpdyEnabled(boolean enabled) {
        spdyEnabled = enabled;
    }

    public static void setSSLEnabled(boolean enabled) {
        sslEnabled = enabled;
    }
}
