/*
 * Declares an empty public class with no fields or methods.
 */
package com.taobao.trip;

public class AppShortcutApplication {
}
