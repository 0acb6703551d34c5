/*
 * Package-private class with no members, holding no state or behavior.
 */
package mivevan.android.mtop.prefetch;

class FusionMessageHelper {
}
