/*
 * Runtime-visible field annotation giving a file's name, download URL and md5 string.
 */
package com.zenvelix.android.so;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FileInfo {

    String name();
    String url();
    String md5();
}
