// Replacement for the image CDN URL strategy's quality levels.
package com.taobao.tao.util;

public class TaobaoImageUrlStrategy {

    public enum ImageQuality {
        q90,
        q75,
        q60,
        q50,
        q30
    }
}
