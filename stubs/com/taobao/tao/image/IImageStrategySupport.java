// Replacement for the image URL strategy's settings source: b() native WebP, a(...) a config value, c() slow network.
package com.taobao.tao.image;

public interface IImageStrategySupport {

    boolean b();

    String a(String module, String key, String defaultValue);

    boolean c();
}
