/*
 * Runtime-retained marker for plugin classes, carrying a domain string that can be read by
 * reflection.
 */
package mivevan.android.FAtomKitAndroid;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 插件信息，doMain 为插件的 domain
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AtomPluginInfo {
    String doMain();
}
