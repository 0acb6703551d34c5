/*
 * A source of items of one type, read through getAll.
 */
package com.taobao.trip.watchmen.internal.registry;

import java.util.List;

public interface Registry<T> {
    List<T> getAll();
}
