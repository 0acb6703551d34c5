/*
 * Annotation for types, kept at runtime so reflection can read its required deps string array.
 */
package mivevan.android.getit.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DependsOn {

    String[] deps();
}
