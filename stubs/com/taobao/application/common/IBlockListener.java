// Replacement for the APM SDK's main-thread block listener (no block event is read by the app).
package com.taobao.application.common;

public interface IBlockListener {
}
