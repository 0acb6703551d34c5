// Replacement for the APM SDK's listener group interface: a set of listeners that is itself a listener.
package com.taobao.application.common.impl;

public interface IListenerGroup<T> {

    void add(T listener);

    void remove(T listener);
}
