/*
 * Holds performance-monitoring records in serializable lists: timing entries, tips, per-request
 * network usage, and CPU, memory and FPS series whose points are APMItem. Each list is public and
 * starts empty, so callers append to it directly. A whole instance can be serialized only if every
 * element it holds is serializable, which matters for the Object field in TimingBean.
 */
package mivevan.android.Atom_Android.controls.capture;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AtomAPMData implements Serializable {

    /**
     * 耗时
     */
    public List<TimingBean> timing = new ArrayList<>();

    /**
     * 提示
     */
    public List<TipBean> tips = new ArrayList<>();

    /**
     * 网络
     */
    public List<NetworkUseInfo> network = new ArrayList<>();

    /**
     * CPU
     */
    public List<APMItem> cpu = new ArrayList<>();

    /**
     * 内存
     */
    public List<APMItem> memory = new ArrayList<>();

    /**
     * FPS
     */
    public List<APMItem> fps = new ArrayList<>();

    /**
     * Traffic for one request: bytes downloaded and uploaded, with its URL and a time kept as a
     * string.
     */
    public static class NetworkUseInfo implements Serializable {
        public long downloadSize;
        public long uploadSize;
        public String url;
        public String time;
    }

    public static class TimingBean implements Serializable {
        public String type;
        public String url;
        /**
         * Typed as Object, so whatever is stored here must itself be Serializable for the
         * enclosing data to serialize.
         */
        public Object value;
    }

    public static class TipBean implements Serializable {
        public String level;
        public String message;
        public String date;
    }


    public static class APMItem implements Serializable {
        public String x;
        public double y;
        public String name;

        /**
         * Builds one chart point with the current wall-clock time as x and the sample as y; for
         * example, a call at 14:05:09 with 37.5 and "cpu" gives x "14:05:09", y 37.5, name "cpu".
         */
        public static APMItem getAPMItemWithDataAndName(double data, String name) {
            APMItem item = new APMItem();
            // "HH" is the 24-hour clock, so 14:05:09 and 02:05:09 stay distinct.
            item.x = new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(
                    new Date(System.currentTimeMillis()));
            item.y = data;
            item.name = name;
            return item;
        }

    }
}
