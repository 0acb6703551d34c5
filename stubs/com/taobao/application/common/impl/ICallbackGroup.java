// Replacement for the APM SDK's callback group interface: a set of callbacks that is itself a callback.
package com.taobao.application.common.impl;

public interface ICallbackGroup<T> {

    void add(T callback);

    void remove(T callback);
}
