// Replacement for the slide remote-config SDK's business stat reporter interface.
package com.taobao.slide.stat;

public interface IBizStat {

    void report(BizStatData bizStatData);

    void flush(BizStatData bizStatData);
}
