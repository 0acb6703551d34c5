/*
 * Empty holder; its private constructor keeps other classes from creating instances.
 */
package mivevan.android.environment;

public final class DebugConfigs {

    private DebugConfigs() {}

}
