/*
 * Fetches update information over HTTP for the update flow. check opens the URL, sends a GET when
 * no post data was given, or otherwise a form-encoded POST carrying those bytes, and passes either
 * the response text or an UpdateError to the ICheckAgent. The connection is disconnected in the
 * finally block whichever path is taken.
 */
package com.taobao.trip.merchant.update;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DefaultUpdateChecker implements IUpdateChecker {
    /**
     * Null selects GET; any array, even an empty one, selects POST with exactly these bytes as the
     * body.
     */
    final byte[] mPostData;

    public DefaultUpdateChecker() {
        mPostData = null;
    }

    public DefaultUpdateChecker(byte[] postData) {
        mPostData = postData;
    }

    @Override
    public void check(ICheckAgent agent, String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestProperty("Accept", "application/json");
            // GET 请求
            if (mPostData == null) {
                // Preparation for checking update
                conn.setRequestMethod("GET");
                conn.connect();
            }
            // POST 请求
            else {
                // Preparation for checking update
                conn.setRequestMethod("POST");
                // Prepare POST parameter
                conn.setDoOutput(true);
                // Redirects are not followed on POST, so a 3xx reply is reported through the error
                // branch with its status code.
                conn.setInstanceFollowRedirects(false);
                conn.setUseCaches(false);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The length is taken from the byte array, so the body has to be already encoded
                // before it is passed to the constructor.
                conn.setRequestProperty("Content-Length", Integer.toString(mPostData.length));
                // Write POST parameter
                OutputStream outputStream = conn.getOutputStream();
                outputStream.write(mPostData);
            }
            // Request for updating info
            if (conn.getResponseCode() == 200) {
                // Handle request result
                agent.setInfo(UpdateUtil.readString(conn.getInputStream()));
            }
            // Check error
            else {
                // Any status other than 200, including other 2xx codes, becomes error 2005 whose
                // message is the status code as text, e.g. "404".
                agent.setError(new UpdateError(2005, "" + conn.getResponseCode()));
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Any IOException, from a malformed URL through connecting to reading the body, is
            // reported as error 2004.
            agent.setError(new UpdateError(2004));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
