/*
 * Marker interface that declares no methods.
 */
package com.cmic.data.sdk.log;

public interface IRzLogger {

}
