/*
 * Declares an empty class with no fields or methods.
 */
package com.efs.tracing;

public class TimedEvent {
}
