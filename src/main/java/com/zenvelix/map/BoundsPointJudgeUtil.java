package com.zenvelix.map;

/**
 * Tells whether a point lies in mainland China, from a coarse outline made of rectangles, with
 * Hong Kong, Macau and Taiwan left out.
 */
public class BoundsPointJudgeUtil {

    /**
     * {north, west, south, east} in degrees.
     */
    private static final double[][] MAINLAND = {
            {49.2204, 79.4462, 42.8899, 96.3304},
            {54.1415, 109.6872, 39.3742, 135.0002},
            {42.8899, 73.1246, 29.5297, 124.1435},
            {29.5297, 82.9684, 26.7186, 97.0352},
            {29.5297, 97.0253, 20.4146, 124.3676},
            {20.4146, 107.9755, 17.8713, 111.6799},
    };

    private static final double[][] EXCLUDED = {
            {25.3986, 119.9217, 21.7804, 122.4942},
            {22.5601, 113.8259, 22.1363, 114.4303},
            {22.2195, 113.5250, 22.1076, 113.6034},
    };

    public static boolean isInMainlandChina(double latitude, double longitude) {
        for (double[] box : EXCLUDED) {
            if (inBox(box, latitude, longitude)) {
                return false;
            }
        }
        for (double[] box : MAINLAND) {
            if (inBox(box, latitude, longitude)) {
                return true;
            }
        }
        return false;
    }

    private static boolean inBox(double[] box, double latitude, double longitude) {
        double north = Math.max(box[0], box[2]);
        double south = Math.min(box[0], box[2]);
        return latitude >= south && latitude <= north && longitude >= box[1] && longitude <= box[3];
    }
}
