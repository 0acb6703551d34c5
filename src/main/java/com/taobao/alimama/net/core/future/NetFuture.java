/*
 * A handle whose only operation is cancel(); what cancelling stops is left to implementations.
 */
package com.taobao.alimama.net.core.future;

public interface NetFuture {

    void cancel();
}
