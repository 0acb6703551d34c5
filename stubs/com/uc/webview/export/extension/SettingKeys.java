// Stand-in for the UC web core's setting names used with GlobalSettings.
package com.uc.webview.export.extension;

/**
 * Each constant's text is its own name, used as a key for GlobalSettings.set or the UCSettings
 * setters.
 */
public class SettingKeys {
    public static final String CachePageNumber = "CachePageNumber";
    public static final String UCCookieType = "UCCookieType";
    public static final String EnableSameSiteCookieDegradation = "EnableSameSiteCookieDegradation";
    public static final String IsInternationalVersion = "IsInternationalVersion";
    public static final String UBISiVersion = "UBISiVersion";
    public static final String IsHardwareAC = "IsHardwareAC";
    public static final String VideoUseStandardMode = "VideoUseStandardMode";
    public static final String SdkInitFailedAndFallbackSystem = "SdkInitFailedAndFallbackSystem";
    public static final String SdkInitWebViewMaxWaitMillis = "SdkInitWebViewMaxWaitMillis";
    public static final String SdkEnableReuseLastCore = "SdkEnableReuseLastCore";
    public static final String SdkEnableCorruptionDetector = "SdkEnableCorruptionDetector";
    public static final String PrivateDataDirSuffix = "PrivateDataDirSuffix";
    public static final String RenderProcMode = "RenderProcMode";
    public static final String GpuProcMode = "GpuProcMode";
    public static final String CookiesBlacklistForJs = "CookiesBlacklistForJs";

    private SettingKeys() {
    }
}
