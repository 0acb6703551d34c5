/*
 * Public static string settings tagged with Config keys; none is assigned here, so each starts
 * null.
 */
package mivevan.android.environment;

public class AppConfiguration {

    @Config("app_key")
    public static String APP_KEY;

    @Config("app_secret")
    public static String APP_SECRET;

    @Config("agoo_key")
    public static String AGOO_KEY;

    @Config("motu_host")
    public static String MOTU_HOST;
}
