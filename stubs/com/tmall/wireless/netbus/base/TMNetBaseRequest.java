// Replacement for the netbus request base: gate, HTTP method (POST unless set), target URI, and whether callbacks run on the UI thread and whether the caller handles session expiry itself.
package com.tmall.wireless.netbus.base;

import java.net.URI;

public class TMNetBaseRequest {
    private TMNetGateType gateType;
    private TMNetHttpType httpType = TMNetHttpType.POST;
    private URI uri;
    private boolean isCallbackNeedUiThread = true;
    private boolean isNeedHandleSessionselfly = false;

    public TMNetBaseRequest() {
    }

    public TMNetBaseRequest(URI uri) {
        this.uri = uri;
    }

    public TMNetGateType getGateType() {
        return gateType;
    }

    public void setGateType(TMNetGateType gateType) {
        this.gateType = gateType;
    }

    public TMNetHttpType getHttpType() {
        return httpType;
    }

    public void setHttpType(TMNetHttpType httpType) {
        this.httpType = httpType;
    }

    public URI getUri() {
        return uri;
    }

    public boolean getIsCallbackNeedUiThread() {
        return isCallbackNeedUiThread;
    }

    public void setIsCallbackNeedUiThread(boolean isCallbackNeedUiThread) {
        this.isCallbackNeedUiThread = isCallbackNeedUiThread;
    }

    public boolean getIsNeedHandleSessionselfly() {
        return isNeedHandleSessionselfly;
    }

    public void setIsNeedHandleSessionselfly(boolean isNeedHandleSessionselfly) {
        this.isNeedHandleSessionselfly = isNeedHandleSessionselfly;
    }
}
