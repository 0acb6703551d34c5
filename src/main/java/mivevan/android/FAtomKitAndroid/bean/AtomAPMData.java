/*
 * Serializable container for collected performance data: lists of timing entries, tips and per-URL
 * network usage, plus cpu, memory and fps series made of timestamped points. Every list starts
 * empty rather than null, so callers can add to it directly.
 */
package mivevan.android.FAtomKitAndroid.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AtomAPMData implements Serializable {
    public List<TimingBean> timing = new ArrayList<TimingBean>();
    public List<TipBean> tips = new ArrayList<TipBean>();
    public List<NetworkUseInfo> network = new ArrayList<NetworkUseInfo>();
    public List<APMItem> cpu = new ArrayList();
    public List<APMItem> memory = new ArrayList();
    public List<APMItem> fps = new ArrayList();


    /**
     * One chart point: x is a time-of-day label, y the sampled value, name the series or metric it
     * belongs to.
     */
    public static class APMItem implements Serializable {
        public String x;
        public double y;
        public String name;

        /**
         * Stamps the point with the current wall-clock time when it is created, not when the value
         * was measured.
         */
        public static APMItem getAPMItemWithDataAndName(double value, String name) {
            APMItem item = new APMItem();
            // x is the wall-clock time in 24-hour form with no date. For example,
            // 13:05:09 becomes "13:05:09" and 01:05:09 becomes "01:05:09".
            item.x = new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis()));
            item.y = value;
            item.name = name;
            return item;
        }
    }


    /**
     * value is typed Object, so serializing this bean succeeds only if whatever it holds is itself
     * Serializable.
     */
    public static class TimingBean implements Serializable {
        public String type;
        public String url;
        public Object value;
    }

    public static class TipBean implements Serializable {
        public String date;
        public String message;
        public String level;
    }

    public static class NetworkUseInfo implements Serializable {
        public String url;
        public String time;
        public long uploadSize;
        public long downloadSize;
    }
}
