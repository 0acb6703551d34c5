/*
 * Declares an empty interface with no constants or methods.
 */
package mivevan.android.unicorn;

public interface Constants {
}
