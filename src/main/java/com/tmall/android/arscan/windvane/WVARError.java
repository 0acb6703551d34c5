/*
 * An interface that declares no members.
 */
package com.tmall.android.arscan.windvane;

public interface WVARError {
}
