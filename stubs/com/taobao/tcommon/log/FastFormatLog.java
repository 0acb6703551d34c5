// Replacement for the common log library's formatting base: builds the message with String.format.
package com.taobao.tcommon.log;

import java.util.IllegalFormatException;

public abstract class FastFormatLog implements FormatLog {

    protected String format(String fmt, Object... args) {
        if (fmt == null || args == null || args.length == 0) {
            return fmt;
        }
        try {
            return String.format(fmt, args);
        } catch (IllegalFormatException e) {
            return fmt;
        }
    }
}
