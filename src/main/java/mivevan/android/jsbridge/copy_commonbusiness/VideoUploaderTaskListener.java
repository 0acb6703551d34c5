/*
 * Declares a listener interface with no methods of its own.
 */
package mivevan.android.jsbridge.copy_commonbusiness;

public interface VideoUploaderTaskListener {
}
