/*
 * Declares an empty cache type in the A/B package.
 */
package mivevan.android.configcenter.ab;

public class MendelCache {
}
