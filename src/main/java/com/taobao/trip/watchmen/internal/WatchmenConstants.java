/*
 * Empty class with no members, holding no state or behaviour.
 */
package com.taobao.trip.watchmen.internal;

public class WatchmenConstants {  
}
