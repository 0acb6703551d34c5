package com.taobao.trip.flutter.plugins.fchannel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names a channel method class; InitFChannelTask registers the class under this name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface FMethodInfo {

    String name();

    String version();
}
