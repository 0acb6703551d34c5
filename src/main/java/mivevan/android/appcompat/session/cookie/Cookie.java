/*
 * Renders a fixed cookie-style string in which name, value, domain and path are all the text null.
 */
package mivevan.android.appcompat.session.cookie;

public class Cookie {

    @Override
    public String toString() {
        return null + "=" + null + "; " + "Domain=" + null + "; " + "Path=" + null;
    }
}
