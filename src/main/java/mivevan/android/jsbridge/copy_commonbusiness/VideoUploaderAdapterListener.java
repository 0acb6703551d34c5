/*
 * An empty class implementing VideoUploaderTaskListener, the type the builder stores.
 */
package mivevan.android.jsbridge.copy_commonbusiness;

public class VideoUploaderAdapterListener implements VideoUploaderTaskListener {
}
