// Stand-in type for an APM procedure (a measured span of app work).
package com.taobao.monitor.procedure;

public interface IProcedure {
}
