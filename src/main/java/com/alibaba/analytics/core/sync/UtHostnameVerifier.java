/*
 * Checks an HTTPS session's certificate against a host fixed at construction, handing the check to
 * the platform's default hostname verifier. Two verifiers are equal only when both hosts are
 * non-empty and equal strings.
 */
package com.alibaba.analytics.core.sync;

import android.text.TextUtils;

import com.taobao.codetrack.sdk.util.ReportUtil;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class UtHostnameVerifier implements HostnameVerifier {

    static {
        ReportUtil.a(535341270);
        ReportUtil.a(-2082760585);
    }

    public String host;

    public UtHostnameVerifier(String host) {
        this.host = host;
    }

    @Override
    public boolean verify(String s, SSLSession sslSession) {
        // Verifies against the configured host instead of the one passed in
        HostnameVerifier v = HttpsURLConnection.getDefaultHostnameVerifier();
        return v.verify(host, sslSession);
    }

    @Override
    public boolean equals(Object obj) {
        // An empty or null host on this side makes equals return false even when obj is this same
        // instance.
        if (! TextUtils.isEmpty(host) && obj instanceof UtHostnameVerifier) {
            UtHostnameVerifier trustManager = (UtHostnameVerifier) obj;
            String compareHost = trustManager.host;
            if (TextUtils.isEmpty(compareHost)) {
                return false;
            }
            return host.equals(compareHost);
        } else {
            return false;
        }
    }

    public String getHost() {
        return host;
    }
}
