/*
 * Declares a public class with no fields or methods.
 */
package mivevan.android.configcenter.cache;

public class FCCCacheSharedPreferences {
}
