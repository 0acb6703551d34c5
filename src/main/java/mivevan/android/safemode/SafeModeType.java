/*
 * Lists safe-mode types; UN_KNOWN is the only constant defined.
 */
package mivevan.android.safemode;

public enum SafeModeType {
    UN_KNOWN
}
