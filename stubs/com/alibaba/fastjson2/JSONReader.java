// Replacement for fastjson2's reader base: its shared settings (Context) and feature flags.
package com.alibaba.fastjson2;

import com.alibaba.fastjson2.function.Supplier;
import com.alibaba.fastjson2.reader.ObjectReaderProvider;

public abstract class JSONReader {

    /** The reader's settings. */
    protected final Context a;

    protected JSONReader(Context context) {
        this.a = context != null ? context : new Context();
    }

    /**
     * The text of the value the reader is at.
     */
    public abstract String readValueText();

    /**
     * The message with what the reader knows of its position.
     */
    public String b1(String message) {
        return message;
    }

    public void close() {
    }

    public enum Feature {
        FieldBased,
        IgnoreCheckClose,
        SupportSmartMatch;

        public final long mask = 1L << ordinal();
    }

    public static class Context {
        /** Enabled features, as a mask of Feature values. */
        public long k;
        /** The object reader registry. */
        public final ObjectReaderProvider o = new ObjectReaderProvider();

        private Supplier objectSupplier;
        private Supplier arraySupplier;
        private int bufferSize = 8192;

        /** Sets the maker of JSON objects. */
        public void m(Supplier supplier) {
            this.objectSupplier = supplier;
        }

        /** Sets the maker of JSON arrays. */
        public void l(Supplier supplier) {
            this.arraySupplier = supplier;
        }

        /** The step a reader's buffer grows by. */
        public int b() {
            return bufferSize;
        }
    }
}
