/*
 * Declares an empty utility class with no members.
 */
package com.efs.tracing;

public class Utils {
}
