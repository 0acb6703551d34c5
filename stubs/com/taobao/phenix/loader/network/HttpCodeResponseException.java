// Stand-in for the Phenix network error of a response whose HTTP status is not a success.
package com.taobao.phenix.loader.network;

public class HttpCodeResponseException extends Exception {
    private final int httpCode;

    public HttpCodeResponseException(int httpCode) {
        super("http code " + httpCode);
        this.httpCode = httpCode;
    }

    public int getHttpCode() {
        return httpCode;
    }
}
