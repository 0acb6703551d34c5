/*
 * Wraps a native network handle held as a long and runs models through static native methods,
 * passing that handle on each call. A net is built by a factory that loads the model file for a
 * forward type, then runs the license check through AuthHelper and releases the handle if the
 * check fails or throws. Most instance methods call checkValid first, so once release zeroes the
 * handle, later calls throw. The inference overloads that take a tensor time the native call and
 * measure native heap growth. They commit the result to AliNNMonitor only when the biz name, model
 * id and model files fields from the base class are all non-empty.
 */
package com.taobao.android.alinnkit.core;

import android.content.Context;
import android.os.Debug;
import android.text.TextUtils;

import com.taobao.android.alinnkit.entity.AliNNOutBuffer;
import com.taobao.android.alinnkit.help.AliNNMonitor;
import com.taobao.android.alinnkit.help.AuthHelper;
import com.taobao.android.alinnkit.help.KLog;
import com.taobao.android.alinnkit.net.AliNNKitBaseNet;

/**
 * AliNNNet 用于运行模型
 */
@Deprecated
public class AliNNNet extends AliNNKitBaseNet {

    /**
     * Handle to the native net. Zero means it was never created or has already been released, and
     * checkValid treats zero as invalid.
     */
    private long mNativePtr;

    /**
     * Wraps the given handle without any check, so a zero handle gives an object whose checked
     * methods throw.
     */
    @Deprecated
    public AliNNNet(long nativePtr) {
        this.mNativePtr = nativePtr;
    }

    @Deprecated
    private void checkValid() {
        // Guards each native call that uses the handle: after release the handle is zero, so a
        // second release or a later inference throws a RuntimeException.
        if (this.mNativePtr == 0) {
            throw new RuntimeException("AliNNNet native pointer is null");
        }
    }

    /**
     * create from local file by default CPU config
     *
     * @param context     ApplicationContext
     * @param fileName    model file path
     * @param licenseCode license code string
     * @return created net object or null if failed
     */
    @Deprecated
    public static AliNNNet createAliNNNet(Context context, String fileName, String licenseCode) {
        // Delegates with FORWARD_CPU, so it returns null in the same failure cases as the overload
        // below.
        return createAliNNNet(context, fileName, AliNNForwardType.FORWARD_CPU, licenseCode);
    }

    /**
     * create from local file by the given forward type
     *
     * @param context     ApplicationContext
     * @param fileName    model file path
     * @param group       forward type
     * @param licenseCode license code string
     * @return created net object or null if failed
     */
    @Deprecated
    public static AliNNNet createAliNNNet(Context context, String fileName, AliNNForwardType group,
                                          String licenseCode) {
        // group.type is the integer passed to native code. A zero return means the model was not
        // created, which the check below turns into null.
        long ptr = nativeCreateFrom(fileName, group.type);
        AliNNNet net = new AliNNNet(ptr);
        if (net.getNativeNetPtr() == 0) {
            KLog.d("AliNNJava", "create net return null ptr");
            return null;
        }
        boolean authFlag = false;
        // 授权测试
        try {
            // An exception from the license check is only logged and leaves authFlag false, so it
            // ends the same way as a rejected code.
            authFlag = AuthHelper.authNetCode(context, net, licenseCode);
        } catch (Exception e) {
            KLog.d("AliNNJava", e.getMessage());
        }
        // 授权失败
        if (!authFlag) {
            KLog.d("AliNNJava", "license code or model not match, please input the correct code or models");
            // Frees the native net before returning null, because the caller never receives this
            // object and could not release it.
            net.release();
            return null;
        }
        return net;
    }

    /**
     * Runs when the object is collected. The zero check keeps an already released net away from
     * release, whose checkValid would otherwise throw.
     */
    @Override
    protected void finalize() {
        // 未释放时自动释放底层网络
        if (mNativePtr != 0) {
            release();
        }
    }

    /**
     * 获得底层指针
     */
    @Deprecated
    public long getNativeNetPtr() {
        return mNativePtr;
    }

    /**
     * 预留接口
     */
    @Deprecated
    public static String tmcsInference(String token, int[] input_Dims, float[] input_value) {
        // Static and tied to no net handle: the token, dims and values go straight to native code.
        return nativeTmcsInference(token, input_Dims, input_value);
    }

    /**
     * enum net input
     */
    @Deprecated
    public void inputNetTensor(String name, AliNNTensor input) {
        // Sets the named input from the tensor's native handle. Call this before the no-argument
        // inference.
        checkValid();
        nativeAlinnnetInput(mNativePtr, name, input.getNativePtr());
    }

    /**
     * no output inference
     * call this inference, output should be call inside
     */
    @Deprecated
    public void inference() {
        checkValid();
        // Runs the net on the inputs set through inputNetTensor. Outputs are then read by name
        // with netTensorOutput.
        nativeInference(mNativePtr);
    }

    /**
     * enum net get output tensor
     */
    @Deprecated
    public AliNNTensor netTensorOutput(String name) {
        checkValid();
        return nativeAlinnnetOutput(mNativePtr, name);
    }

    /**
     * 释放网络
     */
    @Override
    @Deprecated
    public void release() {
        // A second release throws here, because the first one left the handle at zero.
        checkValid();
        nativeRelease(mNativePtr);
        // Zeroing the handle is what makes checkValid and finalize treat the net as released.
        mNativePtr = 0;
    }

    /**
     * 模型执行
     *
     * @param input 输入
     * @param mean  均值
     * @param norm  方差
     * @return 运行结果
     */
    @Deprecated
    public AliNNTensor inference(AliNNTensor input, float[] mean, float[] norm) {
        checkValid();
        AliNNTensor output;
        // 执行监控
        if (!TextUtils.isEmpty(mBizName) && !TextUtils.isEmpty(mModelId) && !TextUtils.isEmpty(mModelFiles)) {
            AliNNMonitor.InferenceRecords records = new AliNNMonitor.InferenceRecords();
            // inferenceWithMonitor fills the cost time and memory growth of records before commit
            // reads them.
            output = inferenceWithMonitor(input, mean, norm, records);
            boolean passDevice = false;
            // A non-null output commits code "0" and a null output commits "10001". The two
            // numeric arguments swap places between the two branches.
            if (output != null) {
                //执行成功
                records.commit(mBizName, mModelId, mModelFiles,
                        "0",
                        1, -998.999F, passDevice);
            } else {
                //执行失败
                records.commit(mBizName, mModelId, mModelFiles,
                        "10001",
                        -998.999F, 1, passDevice);
            }
            return output;
        } else {
            // Passes null for the output name, dims and byte size arguments of the single-tensor
            // native overload.
            return nativeInference(mNativePtr, input.getNativePtr(), mean, norm, null, null, null);
        }

    }

    /**
     * 模型执行, 并把耗时与内存增量记录到 records
     *
     * @param input 输入
     * @param mean  均值
     * @param norm  方差
     * @return 运行结果
     */
    @Deprecated
    public AliNNTensor inferenceWithMonitor(AliNNTensor input, float[] mean, float[] norm, AliNNMonitor.InferenceRecords records) {
        checkValid();
        // Time and heap size are sampled just before the native call, so the deltas cover only
        // that call. For example, 10,000,000 bytes before and 10,400,000 after gives memoryIncSize
        // 400,000. The delta can be negative if native memory was freed during the run.
        long time1 = System.currentTimeMillis();
        long startHeapSize = Debug.getNativeHeapAllocatedSize();
        AliNNTensor output = nativeInference(mNativePtr, input.getNativePtr(), mean, norm, null, null, null);
        records.inferenceCostTime = System.currentTimeMillis() - time1;
        records.memoryIncSize = Debug.getNativeHeapAllocatedSize() - startHeapSize;
        return output;
    }

    /**
     * Gets the model biz id.
     *
     * @return the biz id
     */
    @Deprecated
    public String netBizCode() {
        // Returns the string that native code gives for this handle.
        return nativeGetNetBizCode(mNativePtr);
    }

    /**
     * 执行推理，获取指定名称的输出
     *
     * @param input       输入
     * @param mean        均值
     * @param scale       方差
     * @param outputNames 输出名称
     * @return model output array or null if failed
     */
    @Deprecated
    public AliNNOutBuffer[] inference(AliNNTensor input, float[] mean, float[] scale, String[] outputNames) {
        checkValid();
        // 执行监控
        if (!TextUtils.isEmpty(mBizName) && !TextUtils.isEmpty(mModelId) && !TextUtils.isEmpty(mModelFiles)) {
            // retValue stays false and is passed as the last commit argument in both branches.
            boolean retValue = false;
            AliNNMonitor.InferenceRecords records = new AliNNMonitor.InferenceRecords();
            long time1 = System.currentTimeMillis();
            long startHeapSize = Debug.getNativeHeapAllocatedSize();
            // outputNames selects which outputs come back as buffers. The dims argument is null
            // here, unlike the overload that takes dynamicConfig.
            AliNNOutBuffer[] buffers = nativeInference(mNativePtr, input.getNativePtr(), mean, scale, outputNames, null);
            records.inferenceCostTime = System.currentTimeMillis() - time1;
            records.memoryIncSize = Debug.getNativeHeapAllocatedSize() - startHeapSize;
            // A null array selects the failure commit with code "10001", and a non-null array
            // selects the success commit with code "0".
            if (buffers != null) {
                records.commit(mBizName, mModelId, mModelFiles,
                        "0",
                        1, -998.999F, retValue);
            } else {
                records.commit(mBizName, mModelId, mModelFiles,
                        "10001",
                        -998.999F, 1, retValue);
            }
            return buffers;

        } else {
            // Same native call as the monitored branch, only without timing or a commit.
            return nativeInference(mNativePtr, input.getNativePtr(), mean, scale, outputNames, null);
        }

    }

    /**
     * 执行推理，获取指定名称的输出
     *
     * @param input         输入
     * @param mean          均值
     * @param scale         方差
     * @param outputNames   输出名称
     * @param dynamicConfig 动态配置
     * @return model output array or null if failed
     */
    @Deprecated
    public AliNNOutBuffer[] inference(AliNNTensor input, float[] mean, float[] scale, String[] outputNames, String dynamicConfig) {
        checkValid();
        // 执行监控
        if (!TextUtils.isEmpty(mBizName) && !TextUtils.isEmpty(mModelId) && !TextUtils.isEmpty(mModelFiles)) {
            boolean retValue = false;
            AliNNMonitor.InferenceRecords records = new AliNNMonitor.InferenceRecords();
            long time1 = System.currentTimeMillis();
            long startHeapSize = Debug.getNativeHeapAllocatedSize();
            // dynamicConfig is passed in the native dims position, the only difference from the
            // four-argument overload.
            AliNNOutBuffer[] buffers = nativeInference(mNativePtr, input.getNativePtr(), mean, scale, outputNames, dynamicConfig);
            records.inferenceCostTime = System.currentTimeMillis() - time1;
            records.memoryIncSize = Debug.getNativeHeapAllocatedSize() - startHeapSize;
            if (buffers != null) {
                records.commit(mBizName, mModelId, mModelFiles,
                        "0",
                        1, -998.999F, retValue);
            } else {
                records.commit(mBizName, mModelId, mModelFiles,
                        "10001",
                        -998.999F, 1, retValue);
            }
            return buffers;

        } else {
            // Unmonitored path, with dynamicConfig still forwarded as dims.
            return nativeInference(mNativePtr, input.getNativePtr(), mean, scale, outputNames, dynamicConfig);
        }

    }

    /**
     * 执行推理，获取指定名称的输出张量
     *
     * @param input       输入
     * @param mean        均值
     * @param scale       方差
     * @param outputNames 输出名称
     * @return model output tensor array
     */
    @Deprecated
    public AliNNTensor[] inference2OutTensors(AliNNTensor input, float[] mean, float[] scale, String[] outputNames) {
        checkValid();
        if (!TextUtils.isEmpty(mBizName) && !TextUtils.isEmpty(mModelId) && !TextUtils.isEmpty(mModelFiles)) {
            boolean retValue;
            AliNNMonitor.InferenceRecords records = new AliNNMonitor.InferenceRecords();
            long time1 = System.currentTimeMillis();
            long startHeapSize = Debug.getNativeHeapAllocatedSize();
            // Calls the native overload that returns tensors instead of buffers, with the same
            // timing and commit pattern as the buffer overloads.
            AliNNTensor[] tensors = nativeInference2OutTensors(mNativePtr, input.getNativePtr(), mean, scale, outputNames, null);
            long costTime = System.currentTimeMillis() - time1;
            long updateHeapSize = Debug.getNativeHeapAllocatedSize();
            // Computed in two steps, but it is the same after-minus-before heap delta that the
            // other overloads store.
            long costHeapSize = updateHeapSize - startHeapSize;
            records.inferenceCostTime = costTime;
            records.memoryIncSize = costHeapSize;
            // retValue is set to false in both branches, so the commit flag is the same whether or
            // not tensors came back.
            if (tensors != null) {
                retValue = false;

                records.commit(mBizName, mModelId, mModelFiles,
                        "0",
                        1, -998.999F, retValue);
            } else {
                retValue = false;
                records.commit(mBizName, mModelId, mModelFiles,
                        "10001",
                        -998.999F, 1, retValue);
            }
            return tensors;

        } else {
            return nativeInference2OutTensors(mNativePtr, input.getNativePtr(), mean, scale, outputNames, null);
        }
    }

    /**
     * Returns the raw handle that createAliNNNet wraps, checks for zero and then licenses.
     */
    @Deprecated
    public static native long nativeCreateFrom(String fileName, int group);

    private static native long nativeCreateFrom(String aliNNModelFilePath);

    private static native void nativeInference(long netPointer);

    /**
     * The native inference methods are overloaded: this one takes output names and returns one
     * buffer per output.
     */
    private static native AliNNOutBuffer[] nativeInference(long netPointer, long input, float[] mean, float[] norm, String[] outputNames, String dimsInput);

    /**
     * This overload takes a single output name and byte sizes, and returns one tensor.
     */
    private static native AliNNTensor nativeInference(long netPointer, long input, float[] mean, float[] norm, String mockOutputNamePointer,
                                                      String dimsInput, long[] mockByteSize);

    private static native AliNNTensor[] nativeInference2OutTensors(long netPointer, long input, float[] mean, float[] norm, String[] outputNames, String dimsInput);

    /**
     * Called only through release, which zeroes the handle right after.
     */
    private static native void nativeRelease(long netPointer);

    @Deprecated
    private static native String nativeTmcsInference(String cfg, int[] inputDims, float[] value);


    private static native String nativeGetNetBizCode(long netPtr);

    private static native String nativeGetPointerString(long pointer);

    /**
     * Pairs with the no-argument nativeInference: inputs are set by name on the handle before the
     * run.
     */
    private static native void nativeAlinnnetInput(long alinnNetPointer, String name, long alinnTensorPointer);

    /**
     * Reads a named output after nativeInference(long) has run.
     */
    private static native AliNNTensor nativeAlinnnetOutput(long alinnNetPointer, String name);
}
