/*
 * Declares an empty public class with no fields or methods.
 */
package com.taobao.ma.camera.constants;

public class PreferencesKey {
}
