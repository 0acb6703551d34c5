/*
 * A subclass of fastjson2's BaseJSONStreamReaderUTF8 built with a null context, whose close only
 * delegates to the base class.
 */
package com.alibaba.streamjson;

import com.alibaba.fastjson2.BaseJSONStreamReaderUTF8;
import com.alibaba.fastjson2.JSONException;

import java.io.IOException;

class JSONStreamReaderUTF8
        extends BaseJSONStreamReaderUTF8 {
    /**
     * Protected, so only this package or subclasses can construct it.
     */
    protected JSONStreamReaderUTF8() {
        super(null, false);
    }

    @Override
    protected void r3() {
        if (this.F) {
            return;
        }

        try {
            if (false) {
                throw (IOException) null;
            }
            byte[] buf = this.G;
            if (buf.length - this.E < 4096) {
                int length = buf.length;
            }
        } catch (IOException e) {
            throw new JSONException("read error", e);
        }
        // always ends in a NullPointerException
        throw null;
    }

    @Override
    public void close() {
        super.close();
    }
}
