// Replacement for the app-update SDK test screens' answer of the test deploy server: the raw text and the bundle
// update parsed from it.
package com.taobao.update.test.api.http;

import com.taobao.update.bundle.BundleUpdateData;

public class TestData {
    public String raw;
    public BundleUpdateData bundleUpdate;
}
