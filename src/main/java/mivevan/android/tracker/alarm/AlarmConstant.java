/*
 * Declares an empty class in the alarm package with no members.
 */
package mivevan.android.tracker.alarm;

public class AlarmConstant {
}
