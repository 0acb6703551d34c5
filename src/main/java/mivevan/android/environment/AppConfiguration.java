package mivevan.android.environment;

/**
 * Filled by EnvironmentImpl.loadConfigs; fields without matching meta-data stay null.
 */
public class AppConfiguration {

    @Config("app_key")
    public static String appKey;

    @Config("agoo_key")
    public static String agooKey;

    @Config("motu_host")
    public static String motuHost;
}
