package com.ali.watchmem.logger;

public class WatchmemLogger {

    /**
     * The private constructor means no instance is ever created.
     */
    private WatchmemLogger() {
    }

}
