/*
 * Memberless marker annotation for type declarations, retained at runtime so reflection can detect
 * it.
 */
package mivevan.android.launchman;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LaunchJumperMark {

}
