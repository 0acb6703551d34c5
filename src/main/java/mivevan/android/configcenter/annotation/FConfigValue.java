/*
 * Annotates a field with a required key, default value and description; kept in class files but
 * not visible through runtime reflection.
 */
package mivevan.android.configcenter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.CLASS)
public @interface FConfigValue {
    String key();
    String defaultValue();
    String description();
}
