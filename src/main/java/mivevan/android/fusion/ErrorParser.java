/*
 * Empty interface with no methods; FusionBusGlobals holds a default implementation.
 */
package mivevan.android.fusion;

public interface ErrorParser {
}
