/*
 * Holds one face recognition outcome as a mutable pair of result code and score, printable as two
 * lines.
 */
package com.alibaba.security.biometrics.facerecognition;

/**
 * 人脸识别结果对象
 */
public class FaceRecognitionResult {
    /**
     * 人脸识别结果码，0为成功，其余皆为失败
     */
    protected int result;
    /**
     * 识别分数
     */
    protected float score;

    /**
     * Leaves both fields at zero, so an unset result reads as success.
     */
    public FaceRecognitionResult() {
    }

    /**
     * Takes score first, then result, the reverse of the field order.
     */
    public FaceRecognitionResult(float score, int result) {
        this.score = score;
        this.result = result;
    }

    /**
     * 获取识别结果代码
     */
    public int getResult() {
        return result;
    }

    /**
     * 获取识别分数
     */
    public float getScore() {
        return score;
    }

    /**
     * 设置识别结果代码
     */
    public void setResult(int result) {
        this.result = result;
    }

    /**
     * 设置识别分数
     */
    public void setScore(float score) {
        this.score = score;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        // Ends with a newline, so output is two lines, e.g. result=0(0:success other:error) then
        // score=0.85.
        builder.append("result=" + result + "(0:success other:error)\n");
        builder.append("score=" + score);
        return builder.toString();
    }
}
