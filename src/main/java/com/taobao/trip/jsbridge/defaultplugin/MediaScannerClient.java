/*
 * Asks the media scanner to index one file with a given MIME type. The constructor only creates
 * the connection. Scanning starts once a caller calls connect() on the public mConnection;
 * onMediaScannerConnected then requests the scan and onScanCompleted disconnects.
 */
package com.taobao.trip.jsbridge.defaultplugin;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class MediaScannerClient implements MediaScannerConnection.MediaScannerConnectionClient {

    public static transient volatile IpChange $ipChange;
    private final String mimeType;
    /**
     * Public so the caller can connect it. The same connection is used to scan and then to
     * disconnect.
     */
    public final MediaScannerConnection mConnection;
    private final String path;

    static {
        ReportUtil.a(1194101542);
        ReportUtil.a(1697398980);
    }

    public MediaScannerClient(Context context, String path2, String mimeType2) {
        this.path = path2;
        this.mimeType = mimeType2;
        this.mConnection = new MediaScannerConnection(context, this);
    }

    @Override
    public void onMediaScannerConnected() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.mConnection.scanFile(this.path, this.mimeType);
        } else {
            ipChange.ipc$dispatch("onMediaScannerConnected.()V", new Object[]{this});
        }
    }

    @Override
    public void onScanCompleted(String path2, Uri uri) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Disconnecting after the single scan releases the scanner connection. The resulting
            // Uri is not passed on to anyone.
            this.mConnection.disconnect();
        } else {
            ipChange.ipc$dispatch("onScanCompleted.(Ljava/lang/String;Landroid/net/Uri;)V", new Object[]{this, path2, uri});
        }
    }
}
