package com.alibaba.ability.middleware

/**
 * 中间件Hub
 */
interface IMiddlewareHub
