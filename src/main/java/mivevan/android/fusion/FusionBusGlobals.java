/*
 * Holds the shared ErrorParser, set to a private default implementation, and an empty SDK config
 * type.
 */
package mivevan.android.fusion;

public class FusionBusGlobals {
    static ErrorParser errorParser = new DefaultParser();

    final public static class FusionBusSdkConfig {
    }

    private static final class DefaultParser implements ErrorParser {
    }
}
