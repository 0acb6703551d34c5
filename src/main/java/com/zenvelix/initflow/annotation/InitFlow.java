package com.zenvelix.initflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an init work class with the bundle it belongs to and its work name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface InitFlow {
    // RUNTIME retention keeps both values readable through reflection; omitted ones default to
    // empty strings.
    String bundleId() default "";

    String workName() default "";
}
