/*
 * Declares an empty public class with no fields or methods.
 */
package mivevan.android.downloader;

public class DLogger {
}
