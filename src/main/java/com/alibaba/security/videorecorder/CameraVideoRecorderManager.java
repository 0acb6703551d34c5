/*
 * Records camera preview frames to a file as H.264 through the native X264Jni encoder. init,
 * record and release each post their work to one single-thread executor, so they run in call order
 * on one worker thread. Each frame is repacked from semi-planar to planar YUV, given a timestamp
 * that advances by a fixed step and pushed to the encoder. The encoder reports output through
 * onH264Data, which appends it to the stream that init opened. The volatile mInit flag is checked
 * both on the calling thread and again on the worker, and release flushes and closes the stream
 * and frees the encoder before calling the listener with the file path.
 */
package com.alibaba.security.videorecorder;

import com.alibaba.security.common.utils.FileUtils;
import com.alibaba.security.common.videorecorder.ICameraVideoReorder;
import com.alibaba.security.common.videorecorder.OnCameraVideoReorderListener;
import com.alibaba.security.facelivenessjni.X264Jni;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 视频录制管理器
 *
 */
public class CameraVideoRecorderManager implements ICameraVideoReorder, X264Jni.OnEventListener {
    private static final String TAG = CameraVideoRecorderManager.class.getSimpleName();
    /**
     * Also sets the timestamp step: 1000 / 20 gives 50 ms per frame.
     */
    private static final int VIDEO_FRAME_RATE = 20;                        // 视频帧率。相机帧率
    private X264Jni mX264Jni;
    private ExecutorService mExecutorService;

    private int mWidth;
    private int mHeight;
    /**
     * Planar frame size of width * height * 3 / 2 bytes; for 640x480 that is 460800.
     */
    private int mBufferWriteStep; // 缓冲区每次写入数据步长
    private volatile boolean mInit = false; // 是否已经初始化

    private String mSaveFilePath;    // 录制文件路径
    private BufferedOutputStream mVOutputStream;

    /**
     * Running timestamp in milliseconds, raised by mVTimeSpan before each pushData call.
     */
    private long mVTime;
    private int mVTimeSpan;

    public CameraVideoRecorderManager() {
        mX264Jni = new X264Jni(this);
        mExecutorService = Executors.newSingleThreadExecutor();
    }

    /**
     * The Y plane of width * height bytes is copied unchanged, then the interleaved chroma bytes
     * that follow it are split into two quarter-size planes. For a 4x2 frame (framesize 8), source
     * bytes 8 and 10 land at 10 and 11, while bytes 9 and 11 land at 8 and 9.
     */
    private void YUV420SP2YUV420(byte[] yuv420sp, byte[] yuv420, int width, int height) {
        if (yuv420sp == null || yuv420 == null) {
            return;
        }
        int framesize = width * height;
        int i = 0;
        int j = 0;
        // copy y
        for (i = 0; i < framesize; i++) {
            yuv420[i] = yuv420sp[i];
        }
        // even chroma bytes go to the plane after framesize * 5 / 4
        i = 0;
        for (j = 0; j < framesize / 2; j += 2) {
            yuv420[i + framesize * 5 / 4] = yuv420sp[j + framesize];
            i++;
        }
        // odd chroma bytes go to the plane right after the y data
        i = 0;
        for (j = 1; j < framesize / 2; j += 2) {
            yuv420[i + framesize] = yuv420sp[j + framesize];
            i++;
        }
    }

    /**
     * 初始化视频录制器
     */
    public void init(final int width, final int height, final String saveFilePath) {
        // The outer check only avoids queuing work; the check inside the task catches a second
        // init that was queued before the first one ran.
        if (mInit) {
            return;
        }
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                if (mInit) {
                    return;
                }
                mSaveFilePath = saveFilePath;
                mWidth = width;
                mHeight = height;
                int frame = width * height * 3;
                mBufferWriteStep = frame / 2;
                mX264Jni.initX264Encoder(width, height, VIDEO_FRAME_RATE, frame);
                mVTimeSpan = 1000 / VIDEO_FRAME_RATE;
                try {
                    if (!FileUtils.isExist(mSaveFilePath)) {
                        FileUtils.create(mSaveFilePath);
                    }
                    // Opened in append mode, so an existing file at this path keeps its contents
                    // and new data goes after it.
                    mVOutputStream = new BufferedOutputStream(new FileOutputStream(mSaveFilePath, true));
                    mInit = true;
                } catch (Exception e) {
                    mX264Jni.releaseX264Encoder();
                    mInit = false;
                }
            }
        });
    }

    @Override
    public void onH264Data(byte[] h264Data, int size) {
        try {
            mVOutputStream.write(h264Data, 0, h264Data.length);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 录制视帧数据
     *
     * @param yuvData 帧数据的 yuv 数据
     */
    public void record(final byte[] yuvData) {
        // mInit is only set on the worker thread, so frames passed in before the init task has
        // finished are dropped.
        if (!mInit) {
            return;
        }
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                if (!mInit) {
                    return;
                }
                if (yuvData == null) {
                    new Exception("video recorder yuv data is null").printStackTrace();
                    return;
                }
                // A fresh buffer per frame; yuvData must hold at least width * height * 3 / 2
                // bytes for the copy loops.
                byte[] buffer = new byte[mBufferWriteStep];
                YUV420SP2YUV420(yuvData, buffer, mWidth, mHeight);
                // The first frame is stamped 50, the next 100, and so on.
                mVTime += mVTimeSpan;
                mX264Jni.pushData(buffer, buffer.length, mVTime);
            }
        });
    }

    /**
     * 释放视频录制器
     *
     * @param listener 释放视频录制器完成监听器回调
     */
    public void release(final OnCameraVideoReorderListener listener) {
        // When not initialized, the listener runs at once on the caller's thread, with the path
        // from an earlier init or null if init never ran.
        if (!mInit) {
            if (listener != null) {
                listener.onFinish(mSaveFilePath);
            }
            return;
        }
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                if (!mInit) {
                    if (listener != null) {
                        listener.onFinish(mSaveFilePath);
                    }
                    return;
                }
                try {
                    // Pauses the worker for 500 ms before flushing; any task queued after release
                    // waits behind this pause.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (mVOutputStream != null) {
                    try {
                        mVOutputStream.flush();
                        mVOutputStream.close();
                    } catch (IOException e) {
                    }
                }
                // The encoder is freed only after the stream is closed, and mInit is cleared so
                // later record calls are dropped.
                mX264Jni.releaseX264Encoder();
                mInit = false;
                if (listener != null) {
                    listener.onFinish(mSaveFilePath);
                }
            }
        });
    }
}
