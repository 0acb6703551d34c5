/*
 * Receives a check's outcome: the raw response text through setInfo, or an UpdateError through
 * setError.
 */
package com.taobao.trip.merchant.update;

public interface ICheckAgent {
    void setInfo(String info);

    void setError(UpdateError error);
}
