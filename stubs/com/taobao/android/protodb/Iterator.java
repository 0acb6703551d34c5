// Replacement for the protodb key-value store's iterator: next() gives the next entry, or null after the last.
package com.taobao.android.protodb;

public interface Iterator {

    Object next();
}
