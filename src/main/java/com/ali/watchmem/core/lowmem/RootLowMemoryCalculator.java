/*
 * Reads the kernel low-memory-killer minfree parameter once, in the constructor, and derives a
 * threshold from its first entry; any failure leaves the threshold at -1.
 */
package com.ali.watchmem.core.lowmem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class RootLowMemoryCalculator implements ILowMemoryCalculator {

    private long threshold = -1;

    private int[] minFreeValues;

    public RootLowMemoryCalculator() {
        BufferedReader reader= null;
        try {
            File minFile = new File("/sys/module/lowmemorykiller/parameters/minfree");

            reader = new BufferedReader(new FileReader(minFile));

            String valueStr = reader.readLine();

            // Expects comma-separated integers on the first line, e.g. "1536,2048" gives a
            // threshold of 1536 * 4096 = 6291456.
            String[] values = valueStr.split(",");
            minFreeValues = new int[values.length];

            for (int i = 0; i < values.length; i++) {
                minFreeValues[i] = Integer.valueOf(values[i]);
            }

            int xs = 4096;
            threshold = minFreeValues[0] * xs;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public long getLowMemoryThreshold() {
        return threshold;
    }

}
