/*
 * Starts a builder holding text; a null text throws NullPointerException here.
 */
package app.bridge;

public final class MessageBuilder {
    public static StringBuilder start(String text) {
        return new StringBuilder(text);
    }
}
