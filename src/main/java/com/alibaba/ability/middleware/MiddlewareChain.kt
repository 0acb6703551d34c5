/*
 * Implements IAbilityInvoker with nothing in it but an empty companion object.
 */
package com.alibaba.ability.middleware

class MiddlewareChain : IAbilityInvoker {

    companion object

}
