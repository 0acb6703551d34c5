/*
 * Package-private holder of a private Op type and the OpChecker interface.
 */
package com.taobao.trip.watchmen;

import java.util.LinkedList;

class OperationStack {

    private static class Op {

    }

    interface OpChecker {

    }

    OperationStack() {
        new LinkedList<Op>();
    }

}
