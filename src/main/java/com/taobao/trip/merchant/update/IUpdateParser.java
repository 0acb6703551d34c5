/*
 * Turns fetched update text into UpdateInfo; it may throw any Exception on bad input.
 */
package com.taobao.trip.merchant.update;

public interface IUpdateParser {
    UpdateInfo parse(String source) throws Exception;
}
