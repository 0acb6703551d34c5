/*
 * Appends the throwable's message to the builder and logs the full text through VerifyLogCat.i.
 */
package app.bridge;

import com.alipay.mobile.verifyidentity.log.VerifyLogCat;

public final class ThrowableLogger {

    public static void logThrowableInfo(Throwable throwable, StringBuilder builder, String tag) {
        builder.append(throwable.getMessage());
        VerifyLogCat.i(tag, builder.toString());
    }
}
