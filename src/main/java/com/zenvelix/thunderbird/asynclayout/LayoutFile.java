/*
 * Marks types or fields with an xml string, readable through reflection at runtime; omitted values
 * default to empty.
 */
package com.zenvelix.thunderbird.asynclayout;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * asynclayout支持的注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface LayoutFile {

    String xml() default "";

}
