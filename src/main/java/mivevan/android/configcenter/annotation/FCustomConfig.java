/*
 * Marks a class with two required strings; CLASS retention keeps it out of runtime reflection, so
 * only compile-time or bytecode tools see it.
 */
package mivevan.android.configcenter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface FCustomConfig {
    String value();//数据标识，命名空间
    String description();//描述
}
