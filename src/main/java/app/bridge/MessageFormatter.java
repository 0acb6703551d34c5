package app.bridge;

public final class MessageFormatter {
    /**
     * Label and value pairs run together, e.g. "width:", 10, ",height:", 20 gives
     * "width:10,height:20".
     */
    public static String format(String label1, int value1, String label2, int value2) {
        return label1 + value1 + label2 + value2;
    }
}
