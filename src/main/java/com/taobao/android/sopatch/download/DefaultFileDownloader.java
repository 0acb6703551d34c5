/*
 * Downloads a URL over HTTP into a local file and reports the result through a callback. The body
 * is copied only on an HTTP 200 response. Any exception, any other status code or a null input
 * stream leaves the success flag false. The streams and the connection are released in the finally
 * block, and only then does the callback run, once, on the calling thread.
 */
package com.taobao.android.sopatch.download;

import com.taobao.android.sopatch.logger.Logger;
import com.taobao.android.sopatch.utils.CloseableUtils;
import com.taobao.android.sopatch.utils.Input2OutputUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DefaultFileDownloader implements FileDownloader {
    static {
        ReportUtil.a(-626763871);
        ReportUtil.a(1720983426);
    }

    @Override
    public void download(String url, File file, Callback callback) {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        // This flag is set only after the whole body has been copied, so a copy cut short by an
        // exception still counts as a failure.
        boolean hasFinish = false;
        HttpURLConnection connection = null;

        try {

            connection = (HttpURLConnection) new URL(url).openConnection();
            // 3000 ms limits only the time spent establishing the connection.
            connection.setConnectTimeout(3000);

            if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
                inputStream = connection.getInputStream();
                if (inputStream != null) {
                    // This creates the target file, or truncates an existing one, before any bytes
                    // are read.
                    fileOutputStream = new FileOutputStream(file);
                    Input2OutputUtils.input2Output(inputStream, fileOutputStream);
                    Logger.e("DefaultFileDownloader", url, "success");
                    hasFinish = true;
                }
            }
        } catch (Exception e) {
            Logger.printThrowable(e);
        } finally {
            // Either stream may still be null here when the failure happened before it was opened.
            CloseableUtils.close(inputStream);
            CloseableUtils.close(fileOutputStream);
            if (connection != null) {
                connection.disconnect();
            }
        }
        // The callback runs outside the try, so an exception thrown by the callback itself is
        // neither caught nor logged here.
        if (hasFinish) {
            callback.onSuccess();
        } else {
            callback.onFail();
            Logger.e("DefaultFileDownloader", url, "fail");
        }
    }
}
