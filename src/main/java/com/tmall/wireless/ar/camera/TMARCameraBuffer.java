/*
 * Pools a fixed set of equally sized byte arrays, handed out first in, first out: obtain takes the
 * head of the free list, recycle appends to its tail, and reset puts every preallocated array back
 * in its original order.
 */
package com.tmall.wireless.ar.camera;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.LinkedList;

/**
 * FIFO
 */
public class TMARCameraBuffer {
    static {
        ReportUtil.a(-1852510441);
    }
    private LinkedList<byte[]> available;
    private byte[][] buffers;

    /**
     * @param capability 每个数组容量
     * @param count      多少个数组
     */
    public TMARCameraBuffer(int capability, int count) {
        buffers = new byte[count][capability];
        for (int i = 0; i < count; i++) {
            buffers[i] = new byte[capability];
        }
        available = new LinkedList<>();
        // Without this step the free list would start empty, and every obtain would return null
        // until something was recycled.
        reset();
    }

    /**
     * 申请一个数组，返回null说明都被占用
     *
     * @return
     */
    public byte[] obtain() {
        if (available.isEmpty()) {
            return null;
        }
        return available.removeFirst();
    }

    /**
     * 交回
     *
     * @param data
     */
    public void recycle(byte[] data) {
        available.add(data);
    }

    /**
     * 恢复
     */
    public void reset() {
        // Clearing first keeps arrays that are already free from being listed twice.
        available.clear();
        for (int i = 0, length = buffers.length; i < length; i++) {
            available.add(buffers[i]);
        }
    }
}
