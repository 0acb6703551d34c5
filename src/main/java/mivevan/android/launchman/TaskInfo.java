/*
 * Annotation kept at runtime on types, so reflection can read a task's name and requirements.
 */
package mivevan.android.launchman;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface TaskInfo {
    //name作为InitTask的唯一标识
    String name();

    // Required element with no default: every use must list the names this task requires.
    String[] require();
}
