// Replacement for the web-container prefetch's timing record attached to a prefetched response (no field is read).
package com.taobao.weaver.prefetch;

public class PerformanceData {
}
