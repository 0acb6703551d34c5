/*
 * Field annotation carrying a string key; runtime retention lets reflection read the key from
 * annotated fields.
 */
package mivevan.android.environment;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Config {

    String value();
}
