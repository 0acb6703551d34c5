/*
 * Parses JSON that is pushed in chunks by a caller while a pooled worker thread parses it.
 * newStreamChain and newStreamObjectChain each create a chain with its own queue-fed reader and
 * submit the parse task to ThreadExecutor right away, so the task blocks in the reader until data
 * arrives. The caller then calls feed as often as needed, calls end once to queue the end marker,
 * and calls getResult to wait for the Future. All chains share the static context, whose object
 * and array factories come from JsonContainerFactory.
 */
package com.alibaba.streamjson;

import app.bridge.JsonContainerFactory;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson2.JSONException;
import com.alibaba.fastjson2.JSONFactory;
import com.alibaba.fastjson2.JSONReader;
import com.alibaba.fastjson2.reader.ObjectReader;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

public class JSONStreamReader {
    private static AtomicBoolean started = new AtomicBoolean(false);
    static JSONReader.Context context;

    static {
        context = JSONFactory.a();
        context.m(JsonContainerFactory.objectFactory);
        context.l(JsonContainerFactory.arrayFactory);
    }

    public static void start() {
        // only the first call switches the flag
        if (started.compareAndSet(false, true)) {
        }
    }

    public static StreamChain newStreamChain() {
        StreamChain chain = new StreamChain();
        // Submitted before any data is fed; the task waits inside the reader until feed supplies
        // bytes.
        chain.future = ThreadExecutor.submit(new Callable() {
            @Override
            public Object call()
                    throws Exception {
                chain.reader.o3();

                JSONObject json;
                // When C1 reports true the result is null; otherwise a new JSONObject is filled by
                // R1.
                if (chain.reader.C1()) {
                    json = null;
                } else {
                    json = new JSONObject();
                    chain.reader.R1(json, 0L);
                }

                return json;
            }
        });
        return chain;
    }

    public static <T> StreamObjectChain newStreamObjectChain(Class<T> type) {
        StreamObjectChain<T> chain = new StreamObjectChain(type);
        chain.future = ThreadExecutor.submit(new Callable<T>() {
            @Override
            public T call()
                    throws Exception {
                // Reads the FieldBased bit from the shared context's features to choose how the
                // object reader is looked up.
                boolean fieldBased = (context.k & JSONReader.Feature.FieldBased.mask) != 0L;
                ObjectReader objectReader = context.o.u(chain.type, fieldBased);

                chain.reader.o3();

                T result = (T) objectReader.p(chain.reader, chain.type, null, 0L);

                chain.reader.Z0(result);

                // Unless IgnoreCheckClose is set in the context, the task fails with "input not
                // end" when f1 returns false after the value is read.
                if ((!chain.reader.f1())
                        && ((context.k & JSONReader.Feature.IgnoreCheckClose.mask) == 0L)) {
                    throw new JSONException(chain.reader.b1("input not end"));
                }

                return result;
            }
        });

        return chain;
    }

    public static class StreamObjectChain<T> {
        JSONStreamByteReaderUTF8 reader = null;
        Future<T> future;
        Class<T> type;

        StreamObjectChain(Class<T> type) {
            this.type = type;
            this.reader = new JSONStreamByteReaderUTF8(context);
        }

        public StreamObjectChain feed(byte[] data, int offset, int len) {
            // Calls with len <= 0 or a range past the array end are ignored; a null array throws
            // NullPointerException here, whereas StreamChain.feed ignores it.
            if ((len > 0) && (data.length >= offset + len)) {
                // The bytes are copied, so the caller may reuse data once feed returns; the flip
                // sets the limit to len for the reader's capacity-based copy.
                ByteBuffer buffer = ByteBuffer.allocate(len);
                buffer.put(data, offset, len);
                ((Buffer) buffer).flip();
                // Blocks while 4096 buffers are queued; the result of enqueueBuffer is ignored.
                this.reader.enqueueBuffer(buffer);
            }
            return this;
        }

        /**
         * Queues the end marker; call it once after the last feed, because the parse task cannot
         * see the end of the input otherwise.
         */
        public StreamObjectChain end() {
            this.reader.enqueueBuffer(this.reader.emptyBuffer);
            return this;
        }

        /**
         * Waits for the parse task; a parse failure is thrown wrapped in ExecutionException.
         */
        public T getResult()
                throws ExecutionException, InterruptedException {
            return this.future.get();
        }
    }

    public static class StreamChain {
        JSONStreamByteReaderUTF8 reader = null;
        Future<JSONObject> future;

        public StreamChain feed(byte[] data, int offset, int len) {
            if ((data == null)
                    || (len <= 0)
                    || (data.length < offset + len)) {
            } else {
                ByteBuffer buffer = ByteBuffer.allocate(len);
                buffer.put(data, offset, len);
                ((Buffer) buffer).flip();
                this.reader.enqueueBuffer(buffer);
            }
            return this;
        }

        public StreamChain end() {
            this.reader.enqueueBuffer(this.reader.emptyBuffer);
            return this;
        }

        public JSONObject getResult()
                throws ExecutionException, InterruptedException {
            return this.future.get();
        }

        /**
         * Private, so chains are only made by newStreamChain, which also attaches the Future.
         */
        private StreamChain() {
            this.reader = new JSONStreamByteReaderUTF8(context);
        }
    }
}
