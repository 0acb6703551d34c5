/*
 * Another OpChecker implementation in this package, with no members of its own.
 */
package com.taobao.trip.watchmen;

class OperationStack$2 implements OperationStack.OpChecker {
}
