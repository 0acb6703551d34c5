/*
 * Empty class with no members; FiconfontPlugin creates one while loading icon font data.
 */
package com.taobao.trip.flutter.plugins.ficonfont;

public class FiconAsset {
}
