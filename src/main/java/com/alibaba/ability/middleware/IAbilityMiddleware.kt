package com.alibaba.ability.middleware

/**
 * 能力中间件
 */
interface IAbilityMiddleware
