/*
 * Holds the tip text that UrgentTipModel copies from config.simpleContent.
 */
package mivevan.android.loginIml.tip;

public class UrgentTipConfig {
    public String content;
}
