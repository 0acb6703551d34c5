// Replacement for the mtop gateway client's helpers: server-corrected time and the session the caller registered.
package mtopsdk.mtop.global;

public class SDKUtils {
    private static volatile long timeOffset = 0;
    private static volatile String sid;
    private static volatile String ecode;
    private static volatile String userId;

    public static long getCorrectionTimeMillis() {
        return System.currentTimeMillis() + timeOffset;
    }

    public static long getCorrectionTime() {
        return getCorrectionTimeMillis() / 1000;
    }

    /** Sets the server time (seconds) last seen in a gateway response, for getCorrectionTime. */
    public static void setServerTime(long serverTimeSeconds) {
        if (serverTimeSeconds > 0) {
            timeOffset = serverTimeSeconds * 1000 - System.currentTimeMillis();
        }
    }

    public static void registerSessionInfo(String sid, String ecode, String userId) {
        SDKUtils.sid = sid;
        SDKUtils.ecode = ecode;
        SDKUtils.userId = userId;
    }

    public static String getSid() {
        return sid;
    }

    public static String getUserId() {
        return userId;
    }
}
