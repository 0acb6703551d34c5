/*
 * Serializable record of one network request and its response: method, API and URL, status code,
 * header and body text, three long timings, a tag and a request id.
 */
package mivevan.android.FAtomKitAndroid.bean;

import java.io.Serializable;

public class AtomNetworkLogBean implements Serializable {

    public String method;
    public String requestApi;
    public String requestUrl;
    public String statusCode;
    public String requestHeader;
    public String requestBody;
    public String responseHeader;
    public String responseBody;
    public long onWayTime;
    public long responseTime;
    public long requestTime;
    public String tag;
    public String requestId;
}
