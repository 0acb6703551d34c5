/*
 * Declares an empty class with no fields, methods or behavior.
 */
package mivevan.android.navbar.impl;

public class NavBarAppConfig {
}
