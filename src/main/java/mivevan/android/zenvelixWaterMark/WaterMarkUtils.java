/*
 * Declares an empty public class with no fields or methods.
 */
package mivevan.android.zenvelixWaterMark;

public class WaterMarkUtils {
}
