/*
 * Declares an empty class with no members or behavior.
 */
package com.taobao.trip.flutter.plugins.zenvelix_ebk;

public class PluginRegistrant {
}
