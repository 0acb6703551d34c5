package com.taobao.android.alinnkit.core;

/**
 * AliNNTensor is the model inference input/output.
 * NOTE:
 * 1. Build an input tensor by nativeCreateFromRGBA or nativeCreate1DWithData,
 * 2. Invoke AliNNNet.inference(...) with the input tensor,
 * 3. Read the output tensor data by getRegionData.
 */
@Deprecated
public class AliNNTensor {

    /**
     * Native tensor handle. It is 0 after release(); after that, getRegionData and release throw.
     */
    private long mNativePtr;
    private int mD1;
    private int mD2;
    private int mD3;
    private int mD3step;
    private int mDims;
    private int mSize;

    /**
     * Package-private. The shape and size fields are captured once here and are not re-read from
     * native memory later.
     */
    AliNNTensor(long ptr, int d1, int d2, int d3, int d3step, int dims, int size) {
        mNativePtr = ptr;
        mD1 = d1;
        mD2 = d2;
        mD3 = d3;
        mD3step = d3step;
        mDims = dims;
        mSize = size;
    }

    /**
     * 检查实例是否有效
     */
    private void checkValid() {
        if (mNativePtr == 0) {
            throw new RuntimeException("AlinnTensor native pointer is null");
        }
    }

    /**
     * Create a 1D tensor from float data.
     *
     * @param size    data size
     * @param buffers float data
     * @return Tensor object
     */
    @Deprecated
    public static native AliNNTensor nativeCreate1DWithData(int size, float[] buffers);

    /**
     * 给定一组名称与数据构造输入并执行
     *
     * @param net   net to run
     * @param names input names
     * @param datas input data
     * @param dims  input dims
     * @return result string
     */
    @Deprecated
    public static String tensorInputFromIntData(AliNNNet net, String[] names, String[] datas, String dims) {
        // Runs the net with named string inputs and a dims string, all handed to native code
        // through the net's handle, and returns the native result string.
        return nativeInferenceFromIntData(net.getNativeNetPtr(), names, datas, dims);
    }

    /**
     * create tensor from input image data
     *
     * @param source       yuv source
     * @param width        out put width of aim tensor
     * @param height       aim tensor height
     * @param stride       yuv stride
     * @param videoOrienta video rotate angle
     * @return tensor object
     */
    @Deprecated
    public static native AliNNTensor nativeCreateFromYUV420SP(byte[] source, int width, int height, int stride, int videoOrienta);

    /**
     * create tensor from input image data
     *
     * @param source       yuv source
     * @param width        out put width of aim tensor
     * @param height       aim tensor height
     * @param stride       yuv stride
     * @param videoOrienta video rotate angle
     * @return tensor object
     */
    @Deprecated
    public static native AliNNTensor nativeCreateFromYUV420SP(int cpuDeviceFlag, byte[] source, int width, int height, int stride, int videoOrienta);

    /**
     * create tensor from input image data, can clip the image.
     *
     * @param source yuv source
     * @param width  out put width of aim tensor
     * @param height aim tensor height
     * @param stride yuv stride
     * @param clipX  clip x of input image
     * @param clipY  clip y of input image
     * @param clipW  clip width
     * @param clipH  clip height
     * @return tensor object
     */
    @Deprecated
    public static native AliNNTensor nativeCreateFromYUV420SPWithClipScaleAngle(int cpuDeviceFlag, byte[] source, int width, int height, int stride, int clipX, int clipY, int clipW,
                                                                                int clipH);

    /**
     * create tensor from input image data, can clip the image.
     *
     * @param source   yuv source
     * @param width    out put width of aim tensor
     * @param height   aim tensor height
     * @param stride   yuv stride
     * @param clipX    clip x of input image
     * @param clipY    clip y of input image
     * @param clipW    clip width
     * @param clipH    clip height
     * @param rotation video rotate angle
     * @return tensor object
     */
    @Deprecated
    public static native AliNNTensor nativeCreateFromYUV420SPWithClipScaleAngleNew(int cpuDeviceFlag, byte[] source, int width, int height, int stride, int clipX, int clipY, int clipW,
                                                                                   int clipH,
                                                                                   int rotation);

    /**
     * create tensor from input image data, can clip the image.
     *
     * @param source     yuv source
     * @param width      out put width of aim tensor
     * @param height     aim tensor height
     * @param stride     yuv stride
     * @param clipX      clip x of input image
     * @param clipY      clip y of input image
     * @param clipW      clip width
     * @param clipH      clip height
     * @param rotation   video rotate angle
     * @param filterMode filter mode
     * @return tensor object
     */
    @Deprecated
    public static native AliNNTensor nativeCreateFromYUV420SPWithClipScaleAngleNewWithFilterMode(int cpuDeviceFlag, byte[] source, int width, int height, int stride, int clipX, int clipY,
                                                                                                 int clipW,
                                                                                                 int clipH,
                                                                                                 int rotation,
                                                                                                 int filterMode);

    /**
     * create tensor from input image data rgba
     *
     * @param rgbaData rgba data
     * @param width    image width
     * @param height   image height
     */
    @Deprecated
    public static native AliNNTensor nativeCreateFromRGBA(int[] rgbaData, int width, int height);

    /**
     * @param rgbaData     rgba data
     * @param width        image width
     * @param height       image height
     * @param channelOrder 通道顺序
     */
    @Deprecated
    public static native AliNNTensor nativeCreateFromRGBAWithChannelOrder(int[] rgbaData, int width, int height, int channelOrder);

    /**
     * @param rgbaData argb data
     * @param width    image width
     * @param height   image height
     */
    @Deprecated
    public static native AliNNTensor nativeCreateFromARGB(int[] rgbaData, int width, int height);

    /**
     * get data's shape
     *
     * @return dimensions index 1
     */
    @Deprecated
    public int getD1() {
        return mD1;
    }

    /**
     * get data's shape
     *
     * @return dimensions index 2
     */
    @Deprecated
    public int getD2() {
        return mD2;
    }

    /**
     * get data's shape
     *
     * @return dimensions index 3
     */
    @Deprecated
    public int getD3() {
        return mD3;
    }

    /**
     * get data's shape
     *
     * @return dimensions index 3 step
     */
    @Deprecated
    public int getD3step() {
        return mD3step;
    }

    /**
     * get data's total dims size
     *
     * @return dims
     */
    @Deprecated
    public int getDims() {
        return mDims;
    }

    /**
     * for internal calling, get the native tensor pointer
     *
     * @return long value pointer
     */
    @Deprecated
    public long getNativePtr() {
        return mNativePtr;
    }

    /**
     * Copy a region of the tensor data, e.g. region start {0,0,0} with size {1,100,1}
     * copies 100 values. A negative size means up to the end of that dimension.
     *
     * @param start start offset
     * @param size  copy size
     * @param data  output array data
     */
    @Deprecated
    public void getRegionData(int[] start, int[] size, float[] data) {
        checkValid();
        // Only the first three entries of start and size are read. Each start must lie in [0, dim)
        // for its own dimension.
        if (start[0] < 0 || start[0] >= mD1 || start[1] < 0 || start[1] >= mD2 || start[2] < 0 || start[2] >= mD3) {
            throw new RuntimeException("dim start param invalid");
        }
        // A zero size is rejected. A negative size passes this bound check, because start plus a
        // negative value never exceeds the dimension.
        if (size[0] == 0 || (start[0] + size[0] > mD1)
                || size[1] == 0 || (start[1] + size[1] > mD2)
                || size[2] == 0 || (start[2] + size[2] > mD3)) {
            throw new RuntimeException("dim size param invalid");
        }
        // Negative sizes are rewritten in the caller's own size array to "up to the end". For
        // example, mD2 = 100, start[1] = 20 and size[1] = -1 becomes size[1] = 80.
        if (size[0] < 0) {
            size[0] = mD1 - start[0];
        }
        if (size[1] < 0) {
            size[1] = mD2 - start[1];
        }
        if (size[2] < 0) {
            size[2] = mD3 - start[2];
        }
        // The output array must hold at least the product of the three resolved sizes. For
        // example, start {0,0,0} and size {1,-1,1} on a tensor with mD1 = 1, mD2 = 100, mD3 = 1
        // needs 100 floats.
        if ((size[0] * size[1] * size[2] > data.length)) {
            throw new RuntimeException("result array space not enough");
        }
        nativeGetRegionData(mNativePtr, start, size, data);
    }

    /**
     * get data total size
     *
     * @return data length
     */
    @Deprecated
    public int getSize() {
        // Returns the size fixed at construction; it does not change after release().
        return mSize;
    }

    /**
     * release native tensor resource
     */
    @Deprecated
    public void release() {
        // A second release() throws here, because the handle is zeroed below.
        checkValid();
        nativeRelease(mNativePtr);
        // Zeroed so that later calls fail in checkValid() instead of reusing a freed handle.
        mNativePtr = 0;
    }

    @Deprecated
    static native void nativeGetRegionData(long tensorPtr, int[] start, int[] size, float[] data);

    @Deprecated
    private static native String nativeInferenceFromIntData(long alinnNetPointer, String[] names, String[] datas, String dims);

    @Deprecated
    static native void nativeRelease(long tensorPtr);
}
