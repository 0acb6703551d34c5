/*
 * Holds two private integer limits, six and eight, as constants.
 */
package mivevan.android.appcompat.session.cookie;

public class CookieUtils {

    private static final int MAX_NAME_LENGTH = 6;

    private static final int MAX_VALUE_LENGTH = 8;

}
