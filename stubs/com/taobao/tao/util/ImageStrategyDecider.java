// Replacement for the image CDN URL decider: there is no image CDN rewriting here, so the URL is used as given (a protocol-relative URL gets https:).
package com.taobao.tao.util;

import com.taobao.tao.image.ImageStrategyConfig;

public class ImageStrategyDecider {
    public static String a(String url, int width, int height, ImageStrategyConfig config) {
        if (url != null && url.startsWith("//")) {
            return "https:" + url;
        }
        return url;
    }
}
