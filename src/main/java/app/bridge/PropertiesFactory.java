/*
 * Creates a Properties object holding one key and value; a null key or value throws
 * NullPointerException.
 */
package app.bridge;

import java.util.Properties;

public final class PropertiesFactory {
    public static Properties newProperties(String key, String value) {
        Properties p = new Properties();
        p.setProperty(key, value);
        return p;
    }
}
