/*
 * Declares an empty public class with no fields or methods.
 */
package mivevan.android.network_monitor.utils;

public class FNetworkQuailtySPHelper {
}
