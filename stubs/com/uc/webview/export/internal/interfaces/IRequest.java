// Stand-in for the UC core's network request handed to an INetwork adapter.
package com.uc.webview.export.internal.interfaces;

import java.util.Map;

public interface IRequest {
    Map<String, String> getHeaders();
}
