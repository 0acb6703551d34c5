/*
 * Collects request parameters in three concurrent maps: single string values, file streams with
 * their name and content type, and keys carrying several string values. toNameValuePairs flattens
 * the string and list entries into name/value pairs for form encoding and leaves files out.
 * toString gives a query-style summary in which file entries show a placeholder instead of
 * content. Entry order in both outputs follows map iteration, not insertion.
 */
package mivevan.android.fusion.mtop.msg;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.message.BasicNameValuePair;

import app.bridge.MapEntryAppender;
import app.bridge.StringAppenderThree;

/**
 * The parameters for a network task.
 *
 */
public class RequestParams {
    protected ConcurrentHashMap<String, String> stringParams;
    protected ConcurrentHashMap<String, FileWrapper> fileParams;
    /**
     * Each key maps to several values, and every value becomes its own pair with the repeated key.
     */
    protected ConcurrentHashMap<String, ArrayList<String>> listParams;

    public RequestParams() {
        stringParams = new ConcurrentHashMap<String, String>();
        fileParams = new ConcurrentHashMap<String, FileWrapper>();
        listParams = new ConcurrentHashMap<String, ArrayList<String>>();
    }

    public List<BasicNameValuePair> toNameValuePairs() {
        List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();

        for (ConcurrentHashMap.Entry<String, String> entry : stringParams.entrySet()) {
            params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }

        // A key k with values [x, y] yields two pairs, (k, x) and (k, y).
        for (ConcurrentHashMap.Entry<String, ArrayList<String>> entry : listParams.entrySet()) {
            String key = entry.getKey();
            ArrayList<String> values = entry.getValue();
            for (String value : values) {
                params.add(new BasicNameValuePair(key, value));
            }
        }
        return params;
    }

    /**
     * Adds a string param
     *
     * @param key
     * @param value
     */
    public void put(String key, String value) {
        // Null values are dropped silently; a repeated key overwrites the previous value, and a
        // null key with a non-null value makes ConcurrentHashMap throw NullPointerException.
        if (value != null) {
            stringParams.put(key, value);
        }
    }

    /**
     * Adds a file param
     *
     * @param key
     * @param inputStream
     */
    public void putFile(String key, InputStream inputStream, String fileName, String contentType) {
        // Ignored unless both key and stream are present; a repeated key replaces the earlier
        // wrapper, and the stream is neither read nor closed here.
        if (key != null && inputStream != null) {
            fileParams.put(key, new FileWrapper(inputStream, fileName, contentType));
        }
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        for (ConcurrentHashMap.Entry<String, String> entry : stringParams.entrySet()) {
            // Adds a separator only after something has been written, so a=1 and b=2 give a=1&b=2
            // with no leading ampersand.
            if (result.length() > 0) {
                result.append("&");
            }

            result.append((String) MapEntryAppender.appendAndGetValue(result, entry.getKey(), "=", entry));
        }

        for (ConcurrentHashMap.Entry<String, FileWrapper> entry : fileParams.entrySet()) {
            if (result.length() > 0) {
                result.append("&");
            }

            // Only the key and the literal FILE are written; the stream itself is not touched.
            StringAppenderThree.appendThree(result, entry.getKey(), "=", "FILE");
        }

        for (ConcurrentHashMap.Entry<String, ArrayList<String>> entry : listParams.entrySet()) {
            if (result.length() > 0) {
                result.append("&");
            }

            ArrayList<String> values = entry.getValue();
            for (int i = 0; i < values.size(); i++) {
                // Values after the first are joined with ampersands, so k=[x, y] renders as
                // k=x&k=y.
                if (i != 0) {
                    result.append("&");
                }
                result.append(entry.getKey());
                result.append("=");
                result.append(values.get(i));
            }
        }

        return result.toString();
    }

    /**
     * 封装File信息
     */
    public static class FileWrapper {
        public InputStream inputStream;
        public String fileName;
        public String contentType;

        public FileWrapper(InputStream inputStream, String fileName, String contentType) {
            this.inputStream = inputStream;
            this.fileName = fileName;
            this.contentType = contentType;
        }
    }
}
