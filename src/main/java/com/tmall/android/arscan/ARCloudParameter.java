package com.tmall.android.arscan;

public class ARCloudParameter {
    public String productId;// 业务透传ID
    public String tags;// 业务标签
    /**
     * Only sent with a request when greater than 0.1.
     */
    public float reliability;// 识别概率
    public int intervalMs = 2 * 1000; // 请求间隔，单位ms
    public int outputSize = 120 * 128; // 上传图片的输出大小
    public int sampleSize = 400;  // 上传图片的采样大小
    public boolean returnPreview; // 返回结果中是否包含上传的图片
}
