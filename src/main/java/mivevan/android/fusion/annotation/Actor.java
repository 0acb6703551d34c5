/*
 * Runtime-visible annotation for types or fields, holding an optional name and a FusionActor class
 * that reflection can read.
 */
package mivevan.android.fusion.annotation;

import mivevan.android.fusion.FusionActor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE,ElementType.FIELD})
public @interface Actor {
    String name() default "";

    // Defaults to the FusionActor base class itself.
    Class<? extends FusionActor> value() default FusionActor.class;
}
