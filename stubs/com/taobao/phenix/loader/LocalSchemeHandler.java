// Replacement for the image loader's local-scheme hook: a(url) says whether it reads the url, b(url) reads it.
package com.taobao.phenix.loader;

import com.taobao.phenix.entity.ResponseData;

import java.io.IOException;

public interface LocalSchemeHandler {

    boolean a(String url);

    ResponseData b(String url) throws IOException;
}
