/*
 * Mutable key/value entry; the constructor never sets tag, so it stays null until assigned.
 */
package mivevan.android.configcenter.annotation.model;

public class FBaseConfig {
    public String key;
    public String value;
    public String tag;

    public FBaseConfig(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
