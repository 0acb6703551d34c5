/*
 * Declares an empty public class with no fields or methods.
 */
package mivevan.android.mtop.actor;

public class NetworkUtils {
}
