/*
 * An event reported with a timestamp and a short numeric id.
 */
package com.ali.ha.fulltrace;

public interface IReportEvent {
    long getTimestamp();
    short getEventId();
}
