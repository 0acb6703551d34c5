/*
 * Declares an interface with no methods, so implementing it adds no obligations.
 */
package com.alibaba.androidimonkey.net;

public interface INetwork {
}
