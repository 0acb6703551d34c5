// Replacement for the face SDK's shared state of one liveness run: screen size, retry count, extra result
// parameters, the liveness and action results and the sender of UI messages.
package com.alibaba.security.biometrics.face.auth;

import android.os.Bundle;

import java.io.Serializable;

public class FaceContext {

    private static final FaceContext instance = new FaceContext();

    private int screenWidth;
    private int screenHeight;
    private int retryTimes;
    private Bundle extraParams;
    private LivenessResult livenessResult;
    private ActionResult actionResult;
    private MessageSender messageSender = new MessageSender();

    public static FaceContext getInstance() {
        return instance;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public Bundle getExtraParams() {
        return extraParams;
    }

    public LivenessResult getLivenessResult() {
        return livenessResult;
    }

    public ActionResult getActionResult() {
        return actionResult;
    }

    public MessageSender getMessageSender() {
        return messageSender;
    }

    public static class LivenessResult implements Serializable {
        private long et;
        private int r;
        private int rt;

        public void setEt(long et) {
            this.et = et;
        }

        public void setR(int r) {
            this.r = r;
        }

        public void setRt(int rt) {
            this.rt = rt;
        }

        public String toJson() {
            return "{\"et\":" + et + ",\"r\":" + r + ",\"rt\":" + rt + "}";
        }
    }

    public static class ActionResult implements Serializable {
        private long et;
        private int r;

        public void setEt(long et) {
            this.et = et;
        }

        public void setR(int r) {
            this.r = r;
        }
    }

    /**
     * Carries messages to the liveness UI; with no UI attached they are dropped.
     */
    public static class MessageSender {
        public void sendMessage(int what) {
        }
    }
}
