/*
 * Generic build contract that the scene builders implement to produce their objects.
 */
package com.taobao.android.hresource.model;

interface Builder<T> {

    T build();
}
