/*
 * Implements OperationStack's OpChecker interface, which declares no methods, adding no members.
 */
package com.taobao.trip.watchmen;

class OperationStack$1 implements OperationStack.OpChecker {
}
