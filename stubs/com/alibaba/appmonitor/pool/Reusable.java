// Replacement for the app monitor's object pool contract: pooled objects are reset by clean() and set up by fill().
package com.alibaba.appmonitor.pool;

public interface Reusable {
    void clean();

    void fill(Object... args);
}
