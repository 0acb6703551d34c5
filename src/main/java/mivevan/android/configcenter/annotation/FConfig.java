/*
 * Marks a class with a required value and description; CLASS retention keeps it in class files but
 * hidden from runtime reflection.
 */
package mivevan.android.configcenter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface FConfig {
    String value();
    String description();
}
