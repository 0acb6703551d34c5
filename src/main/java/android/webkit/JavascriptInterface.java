/*
 * Marks methods with an annotation kept at runtime so reflection can find it.
 */
package android.webkit;

import com.uc.webview.export.annotations.Api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
@Api
public @interface JavascriptInterface {
}
