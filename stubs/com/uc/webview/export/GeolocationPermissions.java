// Stand-in for the UC web core's GeolocationPermissions: the callback that answers a page's location request.
package com.uc.webview.export;

public class GeolocationPermissions {

    public interface Callback {
        void invoke(String origin, boolean allow, boolean retain);
    }
}
