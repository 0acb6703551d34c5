// Replacement for the Nav URL router library's URI builder: a thin wrapper over Uri.Builder.
package com.taobao.android.nav;

import android.net.Uri;

public class NavUri {

    private final Uri.Builder builder = new Uri.Builder();

    private NavUri() {
    }

    public static NavUri scheme(String scheme) {
        NavUri navUri = new NavUri();
        navUri.builder.scheme(scheme);
        return navUri;
    }

    public NavUri host(String host) {
        builder.authority(host);
        return this;
    }

    public Uri build() {
        return builder.build();
    }
}
