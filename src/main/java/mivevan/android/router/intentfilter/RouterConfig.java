/*
 * Runtime-visible type annotation with an integer sort value; the filters here declare 5000 and
 * 14000.
 */
package mivevan.android.router.intentfilter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface RouterConfig {
    int sort();

    boolean virtual() default false;
}
