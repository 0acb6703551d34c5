/*
 * Serializable config model: one SoConfigItem per library, holding its settings as strings plus a
 * list of per-CPU SoItem variants.
 */
package com.zenvelix.android.so.config;

import java.io.Serializable;
import java.util.List;

public class SoConfigItem implements Serializable {
    public String name;
    public String title;
    public String enable;
    public String mode;
    public String load;
    public String schema;

    public List<SoItem> so;

    public static class SoItem implements Serializable {
        public String md5;
        /**
         * Checked by substring, so one entry can name several ABIs.
         */
        public String cpu;
        public long size;
        public String downloadUrl;

        @Override
        public String toString() {
            return "SoItem{" +
                    "md5='" + md5 + '\'' +
                    ", cpu='" + cpu + '\'' +
                    ", downloadUrl='" + downloadUrl + '\'' +
                    '}';
        }
    }

}
