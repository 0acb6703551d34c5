/*
 * A fastjson2 UTF-8 stream reader whose input comes from a bounded queue of ByteBuffers. Producer
 * threads call enqueueBuffer, and r3 on the parsing thread takes one buffer at a time, grows G
 * when needed and appends the buffer's bytes at E. The shared emptyBuffer instance ends the input.
 */
package com.alibaba.streamjson;

import com.alibaba.fastjson2.BaseJSONStreamReaderUTF8;
import com.alibaba.fastjson2.JSONException;
import com.alibaba.fastjson2.JSONReader;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

class JSONStreamByteReaderUTF8
        extends BaseJSONStreamReaderUTF8 {
    /**
     * Compared by identity in r3, so only this instance ends input; any other zero-length buffer
     * just adds no bytes.
     */
    public final ByteBuffer emptyBuffer = ByteBuffer.allocate(0);
    private final BlockingQueue<ByteBuffer> bufferQueue;

    public JSONStreamByteReaderUTF8(JSONReader.Context ctx) {
        super(ctx, false);

        Objects.requireNonNull(ctx);

        // Holds at most 4096 pending buffers; enqueueBuffer blocks beyond that.
        this.bufferQueue = new LinkedBlockingQueue<>(4096);
    }

    @Override
    protected void r3() {
        if (F) {
            return;
        }

        try {
            // Blocks until a producer enqueues; an interrupt here becomes a JSONException.
            ByteBuffer buffer = bufferQueue.take();

            if (buffer == emptyBuffer) {
                F = true;
                y = x = E;
                return;
            }

            // If the buffer is larger than the free room after E, G grows by the shortfall or by
            // a.b(), whichever is larger. With G.length 100, E 90 and a 30-byte buffer, space is
            // 20 and G grows to 100 plus the larger of 20 and a.b().
            int remaining = G.length - E;
            int space = buffer.capacity() - remaining;
            if (space > 0) {
                int newLength = space > a.b()
                        ? (G.length + space)
                        : (G.length + a.b());
                G = Arrays.copyOf(G, newLength);
            }
            // Copies capacity() bytes, which expects buffers flipped with position 0 and limit
            // equal to capacity, as feed produces.
            buffer.get(G, E, buffer.capacity());
            E += buffer.capacity();
        } catch (Exception e) {
            throw new JSONException("read error", e);
        }
    }

    /**
     * Waits while 4096 buffers are already queued; returns false only when interrupted while
     * waiting.
     */
    public boolean enqueueBuffer(ByteBuffer buffer) {
        try {
            this.bufferQueue.put(buffer);
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }
}
