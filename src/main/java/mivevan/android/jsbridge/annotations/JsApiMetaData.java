package mivevan.android.jsbridge.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation which sets the meta data of a JsBridge API.
 */

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface JsApiMetaData {
    /**
     * The API method names.
     */
    String[] method();

    /**
     * The security level of the JsBridge API. The default value is 1.
     */
    int securityLevel() default 1;

    /**
     * Whether the API runs on the main thread; otherwise it runs on the bridge's worker pool.
     */
    boolean runOnMainThread() default true;
}
