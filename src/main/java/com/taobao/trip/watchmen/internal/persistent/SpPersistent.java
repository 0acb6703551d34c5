/*
 * Declares an empty class with no fields or methods.
 */
package com.taobao.trip.watchmen.internal.persistent;

public class SpPersistent {
}
