/*
 * Declares no members, so implementing it adds no behaviour.
 */
package mivevan.android.FAtomKitAndroid.utils;

public interface IShowFloatViewForZenvelixModule {
}
