/*
 * Empty public class in the style package with no fields or methods.
 */
package mivevan.android.uikit.style;

public class fd_buy {
}
