// Stand-in for the slide remote-config SDK's stat uploader: there is no stat server here, so records are logged.
package com.taobao.slide.stat;

import android.util.Log;

public class BizStat implements IBizStat {

    @Override
    public void report(BizStatData bizStatData) {
        Log.d("slide.BizStat", "report " + bizStatData);
    }

    @Override
    public void flush(BizStatData bizStatData) {
        Log.d("slide.BizStat", "flush " + bizStatData);
    }
}
