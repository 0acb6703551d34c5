// Replacement for the Nav router's URL filter: tests the scheme, host, path and query of a URI.
package com.taobao.android.nav;

import android.net.Uri;

public interface FilterItem {

    boolean schemeFilter(String scheme);

    boolean hostFilter(String host);

    boolean pathFilter(String path);

    boolean queryFilter(Uri uri);
}
