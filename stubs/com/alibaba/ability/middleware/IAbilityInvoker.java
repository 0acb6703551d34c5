// Stand-in for the ability kit's invoker interface: MiddlewareChain implements it and uses no member of it.
package com.alibaba.ability.middleware;

public interface IAbilityInvoker {
}
