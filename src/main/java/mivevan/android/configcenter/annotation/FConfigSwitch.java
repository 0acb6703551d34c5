/*
 * Annotates a field with a key, a default value, on and off strings and a description, all
 * required since none has a default.
 */
package mivevan.android.configcenter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.CLASS)
public @interface FConfigSwitch {
    String key();
    String defaultValue();
    String on();
    String off();
    String description();
}
