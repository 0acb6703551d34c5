package mivevan.android.appcompat;

public final class BuildConfig {

      static public transient volatile com.android.alibaba.ip.runtime.IpChange $ipChange;
    public final static boolean debugEnabled;

    static {
        debugEnabled = java.lang.Boolean.parseBoolean("true");
    }

}
