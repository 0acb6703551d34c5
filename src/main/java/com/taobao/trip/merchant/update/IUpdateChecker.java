/*
 * Fetches update information from a URL and reports the outcome to the given ICheckAgent.
 */
package com.taobao.trip.merchant.update;

public interface IUpdateChecker {
    public void check(ICheckAgent agent, String url);
}
