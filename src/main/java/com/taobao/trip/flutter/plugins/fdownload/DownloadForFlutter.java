/*
 * Downloads a URL into memory on a background executor and passes the whole body to an IListener,
 * reporting failures as negative error codes through OutputContext. start fills the item, config
 * and outputContext fields and then submits runDownload. runDownload calls openConnection to
 * connect and check the HTTP status, then reads the stream into a byte array. At the end it closes
 * the stream and releases the connection. Timing and byte counts build up in the shared
 * OutputContext statistics. Because start overwrites the fields, each download needs its own
 * instance.
 */
package com.taobao.trip.flutter.plugins.fdownload;

import com.taobao.downloader.download.protocol.DLConfig;
import com.taobao.downloader.download.protocol.DLConnection;
import com.taobao.downloader.download.protocol.DLInputStream;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;
import com.taobao.downloader.request.task.SingleTask;
import com.taobao.downloader.util.Dlog;
import com.taobao.downloader.util.Switcher;

import mivevan.android.executor.GlobalExecutorService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class DownloadForFlutter {

    /**
     * Set by start before the worker is submitted; openConnection reads the URL from it.
     */
    private Item item;
    private DLConfig config;

    /**
     * Created fresh by start on each call; holds the listener, the byte counter and the statistics
     * that runDownload and openConnection update.
     */
    private OutputContext outputContext;

    /**
     * Runs on the executor thread and returns false on every path. The result reaches the caller
     * only through the listener, as onError from openConnection or the read steps, or as onData
     * with the collected body.
     */
    static boolean runDownload(DownloadForFlutter task) {
        DLInputStream input = null;
        DLConnection conn = null;
        try {
            long startTime = System.currentTimeMillis();
            conn = task.openConnection();
            // Connect time covers opening, connecting and the status check, since openConnection
            // does all three.
            task.outputContext.stat.connectTime += System.currentTimeMillis() - startTime;

            // A null connection means openConnection has already reported the error, so nothing
            // more is sent to the listener.
            if (conn != null) {
                try {
                    input = conn.getInputStream();
                    if (input == null) throw new IOException("inputstream is null");
                } catch (IOException e) {
                    Dlog.e("Downloader", "conn.getinputstream exception", e);
                    task.outputContext.reportError(-12);
                    return false;
                }

                final long startTime3 = System.currentTimeMillis();
                byte[] buff = new byte[Switcher.getDLReadBufferSize()];
                int n;
                ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
                while (true) {
                    try {
                        n = input.read(buff);
                        if (-1 == n) {
                            break; //EOF
                        }
                    } catch (Exception e) {
                        Dlog.e("Downloader", "input.read exception", e);
                        task.outputContext.reportError(-12);
                        break;
                    }
                    try {
                        // Only the first n bytes of the buffer are valid after a read, so the copy
                        // trims it: a 4096-byte buffer holding 1000 read bytes writes 1000.
                        arrayOutputStream.write(Arrays.copyOfRange(buff, 0, n));
                    } catch (IOException e) {
                        Dlog.e("Downloader", "fc.write exception", e);
                        task.outputContext.reportError(-11);
                        break;
                    }
                    task.outputContext.bytesWritten += n;
                    task.outputContext.stat.traffic += n;
                }
                // After a read or write error the loop stops, but the bytes gathered so far still
                // go to onData, so a listener can get onError followed by onData.
                byte[] data = arrayOutputStream.toByteArray();
                IListener listener = task.outputContext.listener;
                if (listener != null) {
                    listener.onData(data);
                }
                // Measured from just before the read loop to after onData returns, so time spent
                // in the listener is included.
                task.outputContext.stat.downloadTime += System.currentTimeMillis() - startTime3;
            }
        } finally {

            // The stream is closed before the connection is released; close failures are only
            // logged, so the release still runs.
            if (input != null) {
                try {
                    input.close();
                } catch (Throwable e) {
                    Dlog.e("Downloader", "on exception", e);
                }
            }

            if (conn != null) {
                releaseConnection(conn);
            }


        }
        return false;
    }

    /**
     * Returns a connection only for status 200 or 206. Any open, connect or status failure reports
     * -12 and returns null, and the connection is released once connect has been attempted.
     */
    private DLConnection openConnection() {
        DLConnection conn = Switcher.getConnection(item, config);

        try {
            conn.openConnection(new URL(item.url), config);
        } catch (IOException e) {
            Dlog.e("Downloader", "conn.open exception", e);
            outputContext.reportError(-12);
            return null;
        }

        // Range requests are not used, so the statistic records false.
        boolean range = false;
        outputContext.stat.range = range;
        try {
            conn.connect();
        } catch (IOException e) {
            Dlog.e("Downloader", "conn.conn exception", e);
            outputContext.reportError(-12);
            releaseConnection(conn);
            return null;
        }

        int status;
        try {
            status = conn.getStatusCode();
        } catch (Exception e) {
            Dlog.e("Downloader", "conn.getstatuscode exception", e);
            outputContext.reportError(-12);
            releaseConnection(conn);
            return null;
        }
        if (HttpURLConnection.HTTP_OK != status && HttpURLConnection.HTTP_PARTIAL != status) {
            outputContext.reportError(-12);
            releaseConnection(conn);
            return null;
        }

        return conn;
    }

    /**
     * Swallows any Throwable from disConnect so that cleanup in finally blocks never throws.
     */
    private static void releaseConnection(DLConnection conn) {
        try {
            conn.disConnect();
        } catch (Throwable e) {
            Dlog.e("Downloader", "on exception", e);
        }
    }

    public interface IListener {
        public void onData(byte[] data);

        public void onError(int code, String msg);
    }

    /**
     * Each call replaces item, config and outputContext, so one instance must not run two
     * downloads at once. A new SingleTask supplies the Item and default Param that DLConfig is
     * built from.
     */
    public void start(String url, IListener listener) {
        final SingleTask task = new SingleTask();
        task.item = new Item(url);
        task.param = new Param();

        item = task.item;
        config = new DLConfig(task);
        outputContext = new OutputContext(listener);


        try {
            GlobalExecutorService.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    runDownload(DownloadForFlutter.this);
                }
            });
        } catch (Throwable e) {
            Dlog.e("Downloader", "do download exception", e);
            outputContext.reportError(-19);
        }


    }
}
