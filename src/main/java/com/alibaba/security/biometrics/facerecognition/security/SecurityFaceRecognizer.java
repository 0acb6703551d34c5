/*
 * Runs face feature extraction and face verification through the FaceUnlockJni native engine. init
 * loads the native library and starts the engine for one image width, height and angle, and keeps
 * a copy of the parameters. Each image-based call compares its size and angle with those values
 * and, on a mismatch or a disabled engine, releases the engine and calls init again before doing
 * any work. Face features move between methods as byte arrays of space-separated float text:
 * extractFeature writes them, and toFloatArray parses them back for the native verification and
 * similarity calls.
 */
package com.alibaba.security.biometrics.facerecognition.security;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.security.biometrics.facerecognition.FaceFeature;
import com.alibaba.security.biometrics.facerecognition.FaceRecognitionResult;
import com.alibaba.security.biometrics.facerecognition.IFaceRecognizer;
import com.alibaba.security.biometrics.facerecognition.utils.YUVUtils;
import com.alibaba.security.facemodulesdk.FaceUnlockJni;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SecurityFaceRecognizer implements IFaceRecognizer {
    protected String TAG = "SecurityFaceRecognizer";
    protected Context context;
    protected Bundle params;
    /**
     * Holds 10004 until an init call succeeds, becomes 0 on success and 10006 when loading or
     * native Init fails.
     */
    protected int status = 10004;
    /**
     * Size and angle the native engine was last initialized with; the image-based calls compare
     * their arguments against these to decide whether to reinitialize.
     */
    protected int initImageWidth, initImageHeight, initAngle;

    public static synchronized boolean save(String path, byte[] bytes) {
        // Delegates to the File overload, so both overloads lock on the same class monitor.
        return save(new File(path), bytes);
    }

    @Override
    public FaceFeature extractFeature(Bitmap bitmap) {
        if (bitmap == null) return new FaceFeature(null, 10009);
        Log.d(TAG, "extractFeature, bitmap.w=" + bitmap.getWidth() + ",h=" + bitmap.getHeight());

        // An NV21-style buffer takes one luma byte per pixel plus half as many chroma bytes, so a
        // 640x480 bitmap needs 640*480*3/2 = 460800 bytes.
        byte[] yuv = new byte[bitmap.getWidth() * bitmap.getHeight() * 3 / 2];
        YUVUtils.encodeYUV420SP(yuv, bitmap, true);
        // Height is passed in the width position and width in the height position, together with
        // rotation 270, and these are the values checked against the init dimensions.
        return extractFeature(yuv, bitmap.getHeight(), bitmap.getWidth(), 270);
    }

    @Override
    public FaceRecognitionResult recognize(Bitmap bitmap, byte[] facemodel) {
        // Both inputs are required; either being null yields score 0 with status 10009 before any
        // conversion.
        if (bitmap == null || facemodel == null) {
            return new FaceRecognitionResult(0, 10009);
        }
        byte[] yuv = new byte[bitmap.getWidth() * bitmap.getHeight() * 2];
        YUVUtils.encodeYUV420SP(yuv, bitmap, true);
        return recognize(yuv, bitmap.getHeight(), bitmap.getWidth(), 270, facemodel);
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public String getVersion() {
        return Integer.toString(FaceUnlockJni.GetVersion()); //模型版本号
    }


    @Override
    public int init(Context context, Bundle params) {
        Log.i(TAG, "SecurityFaceRecognizer version=1.1.1.8 20190428");
        if (context == null) {
            Log.e(TAG, "init fail, context == null");
            // Argument checks return 1, 2 and 3 in order, leaving status unchanged.
            return 1;
        }
        if (params == null) {
            Log.e(TAG, "init fail, params == null");
            return 2;
        }
        if (!params.containsKey("KEY_FACEMODEL_PATH")) {
            Log.e(TAG, "init fail, !params.containsKey(KEY_FACEMODEL_PATH)");
            return 3;
        }
        // The native library is loaded only once; a failed load sets status 10006 and stops before
        // any state is copied.
        if (!FaceUnlockJni.isLoaded && !FaceUnlockJni.load(context)) {
            status = 10006;
            return 10006;
        }
        if (FaceUnlockJni.IsEnabled()) {
            //如果不是需要初始化的状态，就先Release
            release();
        }
        // Copies the caller's bundle so later putInt calls from recognize and extractFeature
        // change only this copy. When they pass this.params back in, it is copied again into a
        // fresh bundle.
        this.params = new Bundle();
        this.params.putAll(params);
        this.context = context;
        int result;
        String strModelPath = params.getString("KEY_FACEMODEL_PATH");
        // Missing keys default to 640x480 at angle 270.
        initImageWidth = params.getInt("KEY_IMAGEWIDTH", 640);
        initImageHeight = params.getInt("KEY_IMAGEHEIGHT", 480);
        initAngle = params.getInt("KEY_IMAGE_ANGLE", 270);
        Log.d(TAG, "FaceUnlockJni.Init:initImageWidth=" + initImageWidth + ",initImageHeight=" + initImageHeight + ", initAngle=" + initAngle);
        result = FaceUnlockJni.Init(initImageWidth, initImageHeight, true, initAngle, strModelPath);
        // Any nonzero native result is returned as it is, while status is set to 10006.
        if (result != 0) {
            Log.e(TAG, "init fail, result == 0 && !FaceUnlockJni.IsEnabled()");
            status = 10006;
            return result;
        }

        status = 0;
        return result;
    }


    @Override
    public void release() {
        FaceUnlockJni.Release();
    }

    public static synchronized boolean save(File file, byte[] data) {
        // Stays false unless every byte has been written and flushed.
        boolean bSucc = false;
        if (file != null && data != null) {
            file.mkdirs();

            //如果文件存在先删除，再新建
            if (file.exists()) {
                file.delete();
            } else {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    Log.e("FileUtil", e.getMessage(), e);
                }
            }
            BufferedOutputStream bos = null;
            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(file);
                bos = new BufferedOutputStream(fOut);
                bos.write(data);
                bos.flush();
                bSucc = true;
            } catch (IOException e) {
                Log.e("FileUtil", e.getMessage(), e);
            } finally {
                // The buffered stream is closed before the underlying stream, and close errors are
                // ignored so they cannot change the result.
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                    }
                }

                if (fOut != null) {
                    try {
                        fOut.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        return bSucc;
    }

    public float[] toFloatArray(byte[] floatstrbytes) {
        String facefeaturestr = new String(floatstrbytes);
        // Splitting on a single space drops trailing empty tokens, so text such as "0.1 0.2 0.3 "
        // from extractFeature gives three values, and the count must equal FACE_FEATURE_LENGTH or
        // null is returned. A token that is not a number makes Float.valueOf throw
        // NumberFormatException.
        String facefeaturearray[] = facefeaturestr.split(" ");
        if (facefeaturearray.length != FaceUnlockJni.FACE_FEATURE_LENGTH) {
            Log.e(TAG, "FaceUnlockJni.FACE_FEATURE_LENGTH=" + FaceUnlockJni.FACE_FEATURE_LENGTH + "wile inputtemplateLength=" + facefeaturearray.length);
            return null;
        }
        float floatfaceRegisterd[] = new float[FaceUnlockJni.FACE_FEATURE_LENGTH];
        for (int i = 0; i < facefeaturearray.length; i++) {
            floatfaceRegisterd[i] = Float.valueOf(facefeaturearray[i]).floatValue();
        }
        return floatfaceRegisterd;
    }

    @Override
    public FaceRecognitionResult recognize(byte[] data, int width, int height, int angle, byte[] facemodel) {
        Log.d(TAG, "recognize(byte[] yuvData, int width=(" + width + "), int height=(" + height + "), int angle=(" + angle + "), byte[] template)");
        // Null input is checked before the angle, so a null image with a bad angle returns 10009
        // and does not throw.
        if (data == null || facemodel == null) {
            Log.d(TAG, "yuvData == null || template == null");
            return new FaceRecognitionResult(0, 10009);
        }
        if (angle != 0 && angle != 90 && angle != 270) {
            Log.e(TAG, "IllegalArgument angel=" + angle);
            throw new IllegalArgumentException("angle should be [0,90, 180,270]");
        }

        //确定模型已经初始化
        if (this.params == null) {
            Log.d(TAG, "this.params == null");
            return new FaceRecognitionResult(-1f, 10004);
        }

        // Reinitializes with the caller's size and angle whenever they differ from the last init;
        // a failed reinit reports 10006 whatever code init returned.
        if (!FaceUnlockJni.IsEnabled() || width != initImageWidth || height != initImageHeight || angle != initAngle) {
            Log.e(TAG, "initImageWidth=" + initImageWidth + ",initImageHeight=" + initImageHeight + ", width=" + width + ",height=" + height);
            release();
            params.putInt("KEY_IMAGEWIDTH", width);
            params.putInt("KEY_IMAGEHEIGHT", height);
            params.putInt("KEY_IMAGE_ANGLE", angle);
            int initresult = init(context, params);
            if (initresult != 0) {
                Log.e(TAG, "initImageWidth=" + initImageWidth + ",initImageHeight=" + initImageHeight + ", width=" + width + ",height=" + height);
                return new FaceRecognitionResult(-1, 10006);
            }
        }
        float floatfaceRegisterd[] = toFloatArray(facemodel);
        if (floatfaceRegisterd == null) {
            return new FaceRecognitionResult(-1, 1201);
        }
        // The stored template must be registered in the engine before verification, and any
        // nonzero code is passed on as the status.
        int setresult = FaceUnlockJni.SetRegisteredTemplate(floatfaceRegisterd);
        if (setresult != 0) {
            return new FaceRecognitionResult(-1, setresult);
        }
        int[] faceRect = new int[4];
        float floatFeature[] = new float[FaceUnlockJni.FACE_FEATURE_LENGTH];
        float floatScore[] = new float[3];
        // The native call fills a four-value face rectangle, a feature array and a score array;
        // only the first score is returned, and only when the result is 0.
        int result = FaceUnlockJni.DoFaceVerification(data, faceRect, floatFeature, floatScore);
        if (result == 0) {
            return new FaceRecognitionResult(floatScore[0], 0);
        }

        Log.d(TAG, "FaceUnlockJni.DoFaceVerification result= " + result);
        return new FaceRecognitionResult(0, result);
    }

    @Override
    public FaceFeature extractFeature(byte[] yuvData, int width, int height, int rotation) {
        Log.d(TAG, "this.extractFeature(byte[] yuvData, int width, int height,int rotation)");
        if (yuvData == null) {
            return new FaceFeature(null, 10009);
        }
        // Unlike recognize, an unsupported rotation returns 10009 here instead of throwing.
        if (rotation != 0 && rotation != 90 && rotation != 270) {
            Log.e(TAG, "IllegalArgument angel=" + rotation);
            return new FaceFeature(null, 10009);
        }
        //确定模型已经初始化
        if (this.params == null) {
            return new FaceFeature(null, 10004);
        }

        if (!FaceUnlockJni.IsEnabled() || width != initImageWidth || height != initImageHeight || rotation != initAngle) {
            Log.e(TAG, "initImageWidth=" + initImageWidth + ",initImageHeight=" + initImageHeight + ", width=" + width + ",height=" + height);
            release();

            params.putInt("KEY_IMAGEWIDTH", width);
            params.putInt("KEY_IMAGEHEIGHT", height);
            params.putInt("KEY_IMAGE_ANGLE", rotation);

            int initresult = init(context, params);
            if (initresult != 0) {
                Log.e(TAG, "initImageWidth=" + initImageWidth + ",initImageHeight=" + initImageHeight + ", width=" + width + ",height=" + height);
                return new FaceFeature(null, 10006);
            }
        }

        int result;
        int[] faceRect = new int[4];
        float floatFeature[] = new float[FaceUnlockJni.FACE_FEATURE_LENGTH];
        Log.d(TAG, "FaceUnlockJni.ExtractFaceFeatureFromImage, width=" + width + ", height=" + height + ",angle=" + rotation);
        result = FaceUnlockJni.ExtractFaceFeatureFromImage(yuvData, width, height, rotation, faceRect, floatFeature);
        if (result != 0) {
            Log.e(TAG, "Fail FaceUnlockJni.ExtractFaceFeatureFromImage(yuvData, faceRect, floatFeature) result=" + result);
            return new FaceFeature(null, result);
        }
        StringBuffer output = new StringBuffer();
        // Each float is written followed by one space, which is the format toFloatArray expects.
        for (int i = 0; i < FaceUnlockJni.FACE_FEATURE_LENGTH; i++) {
            output.append(floatFeature[i] + " ");
        }
        FaceFeature security = new FaceFeature(output.toString().getBytes(), 0);
        // Converts the native x, y, width, height values into left, top, right, bottom; for
        // example [10, 20, 100, 120] becomes Rect(10, 20, 110, 140).
        security.setFaceRect(new Rect(faceRect[0], faceRect[1], faceRect[0] + faceRect[2], faceRect[1] + faceRect[3]));
        return security;
    }

    @Override
    public FaceRecognitionResult recognize(byte[] facemodelData1, byte[] facemodelData2) {
        if (facemodelData1 == null || facemodelData2 == null) {
            return new FaceRecognitionResult(0, 10009);
        }
        int result;
        float floatfaceRegisterd[] = toFloatArray(facemodelData1);
        float floatfaceCurrent[] = toFloatArray(facemodelData2);
        // Both models must parse to exactly FACE_FEATURE_LENGTH values, otherwise status 1201 is
        // returned.
        if (floatfaceRegisterd == null || floatfaceCurrent == null) {
            return new FaceRecognitionResult(-1, 1201);
        }
        float floatScore[] = new float[2];
        result = FaceUnlockJni.CalculateSimilarityScore(floatfaceRegisterd, floatfaceCurrent, facemodelData1.length, floatScore);
        // The first score is returned together with the native result code even when that code is
        // nonzero; no engine init state is checked on this path.
        return new FaceRecognitionResult(floatScore[0], result);
    }

}
