/*
 * Sets the property, then returns a new empty builder that is unrelated to the properties.
 */
package app.bridge;

import java.util.Properties;

public final class PropertiesHelper {

    public static StringBuilder setPropertyBuilder(Properties properties, String key, String value) {
        properties.setProperty(key, value);
        return new StringBuilder();
    }
}
