/*
 * A reported event that also supplies its payload as raw bytes.
 */
package com.ali.ha.fulltrace;

public interface IReportRawByteEvent extends IReportEvent {
    byte[] getRawBytes();
}
