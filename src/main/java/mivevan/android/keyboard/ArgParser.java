/*
 * Declares an empty public class with no fields or methods.
 */
package mivevan.android.keyboard;

public class ArgParser {
}
