/*
 * Runtime-visible annotation for types or fields, holding an optional name, nested Actor
 * annotations and a FusionService class.
 */
package mivevan.android.fusion.annotation;

import mivevan.android.fusion.FusionService;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface Service {

    String name() default "";

    // Empty by default, so no actors are listed.
    Actor[] actorList() default {};

    Class<? extends FusionService> value() default FusionService.class;
}
