// Replacement for TLog's deferred log line: log() writes it.
package com.taobao.tao.log.logger;

public interface ILogger {

    void log();
}
