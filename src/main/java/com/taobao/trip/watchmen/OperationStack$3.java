/*
 * OpChecker implementation in this package declaring no members of its own.
 */
package com.taobao.trip.watchmen;

class OperationStack$3 implements OperationStack.OpChecker {
}
