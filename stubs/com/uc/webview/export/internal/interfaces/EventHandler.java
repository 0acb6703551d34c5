// Stand-in for the UC core's receiver of a network response, fed by an INetwork adapter.
package com.uc.webview.export.internal.interfaces;

import java.util.List;
import java.util.Map;

public interface EventHandler {
    void setRequest(IRequest request);

    void setResourceType(int type);

    boolean isSynchronous();

    void status(int protocol, int minor, int code, String reason);

    void headers(Map<String, List<String>> headers);

    void data(byte[] data, int length);

    void endData();

    void error(int code, String description);
}
