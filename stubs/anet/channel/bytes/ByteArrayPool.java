// Replacement for the network library's buffer pool: hands out buffers and keeps a few returned ones for reuse.
package anet.channel.bytes;

import java.util.ArrayDeque;

public class ByteArrayPool {
    private static final ByteArrayPool INSTANCE = new ByteArrayPool();
    private static final int MAX_KEPT = 16;

    private final ArrayDeque<ByteArray> kept = new ArrayDeque<>();

    public static ByteArrayPool getInstance() {
        return INSTANCE;
    }

    public synchronized ByteArray retrieve(int size) {
        for (ByteArray array : kept) {
            if (array.buffer.length >= size) {
                kept.remove(array);
                array.dataLength = 0;
                return array;
            }
        }
        return new ByteArray(new byte[size], 0);
    }

    public synchronized void refund(ByteArray array) {
        if (array != null && kept.size() < MAX_KEPT && !kept.contains(array)) {
            kept.add(array);
        }
    }
}
