// Replacement for fastjson2's UTF-8 stream reader base: subclasses fill the byte buffer G (E bytes used, F set at
// the end of input) in r3(); o3() reads the whole input and parses it with the fastjson replacement.
package com.alibaba.fastjson2;

import com.alibaba.fastjson.JSON;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public abstract class BaseJSONStreamReaderUTF8 extends JSONReader {

    /** The input buffer. */
    protected byte[] G;
    /** The number of input bytes in G. */
    protected int E;
    /** True once the input has ended. */
    protected boolean F;
    /** Read and end offsets in G. */
    protected int x;
    protected int y;

    private String text;
    private Object value;

    protected BaseJSONStreamReaderUTF8(JSONReader.Context context, boolean fieldBased) {
        super(context);
        this.G = new byte[a.b()];
    }

    /**
     * Adds more input to G, or sets F at the end of input.
     */
    protected abstract void r3();

    /**
     * Reads the input to its end and parses it.
     */
    public void o3() {
        while (!F) {
            r3();
        }
        text = new String(G, 0, E, StandardCharsets.UTF_8);
        x = E;
        try {
            value = text.trim().isEmpty() ? null : JSON.parse(text);
        } catch (RuntimeException e) {
            throw new JSONException(b1("illegal input"), e);
        }
    }

    /** Whether the value read is null. */
    public boolean C1() {
        return value == null;
    }

    /** Copies the object read into the map. */
    @SuppressWarnings("unchecked")
    public void R1(Map object, long features) {
        if (value instanceof Map) {
            object.putAll((Map) value);
        } else if (value != null) {
            throw new JSONException(b1("not a JSON object"));
        }
    }

    /** Resolves references left in the object; the parse leaves none. */
    public <T> void Z0(T object) {
    }

    /** Whether all input was read. */
    public boolean f1() {
        return x >= E;
    }

    /** The message with the reader's position. */
    public String b1(String message) {
        return message + ", offset " + x;
    }

    @Override
    public String readValueText() {
        return text;
    }

    @Override
    public void close() {
        G = new byte[0];
    }
}
