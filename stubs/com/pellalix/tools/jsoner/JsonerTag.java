// Replacement for the jsoner library's field tag: keyName gives the JSON key a field is read from and written to.
package com.pellalix.tools.jsoner;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JsonerTag {
    String keyName() default "";
}
