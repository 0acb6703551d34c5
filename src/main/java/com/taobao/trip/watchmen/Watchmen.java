/*
 * Public class whose package-private constructor builds an OperationStack.
 */
package com.taobao.trip.watchmen;

public class Watchmen {

    Watchmen() {
        new OperationStack();
    }
}
