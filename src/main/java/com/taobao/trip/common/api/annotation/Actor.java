package com.taobao.trip.common.api.annotation;

import com.taobao.trip.common.api.FusionActor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names one actor of a service and the class that handles it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface Actor {
    String name() default "";

    Class<? extends FusionActor> value() default FusionActor.class;
}
