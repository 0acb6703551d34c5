/*
 * Empty class; TYRZDataAgent locks on its class object while building an EventTask.
 */
package com.cmic.data.sdk.log;

public class EmptyHolderD {

}
