/*
 * Appends the exception message to the builder and passes the tag and full text to b.b.
 */
package app.bridge;

public final class SecureExceptionLogger {

    public static void logExceptionSecure(Exception exception, StringBuilder builder, String tag) {
        builder.append(exception.getMessage());
        com.huawei.secure.android.common.encrypt.utils.b.b(tag, builder.toString());
    }
}
