package com.taobao.trip.commonui.tms.algorithm;

import java.util.List;

/**
 * Shares out spare pixels among the gaps of a row.
 */
public class SpaceAverate {

    /**
     * Adds one pixel to each of remainder gaps among the size gaps from start, taking them from
     * both ends inwards: first, last, second, second last, and so on.
     */
    public static void averateTail(List<Integer> gaps, int start, int size, int remainder) {
        int end = Math.min(gaps.size(), start + size) - 1;
        for (int i = 0; i < remainder && start <= end; i++) {
            int index = (i % 2 == 0) ? start + i / 2 : end - i / 2;
            if (index < start || index > end) {
                break;
            }
            gaps.set(index, gaps.get(index) + 1);
        }
    }
}
