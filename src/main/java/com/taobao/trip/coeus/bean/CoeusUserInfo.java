/*
 * Holds the login fields as public, unvalidated values: every field is a String except the two int
 * fields and socketConfig, whose nested class declares no members.
 */
package com.taobao.trip.coeus.bean;

import java.io.Serializable;

/**
 * Device and app description sent with the login message when the coeus socket opens.
 */
public class CoeusUserInfo implements Serializable {
    public String bundleId;
    public String version;
    public String build;
    public String battery;
    public String systemType;
    public String systemVersion;
    public String networkType;
    public String appName;
    public String appEnv;
    public String nickname;
    public String device;
    public String carrier;
    public String utdid;
    public String coeusVersion;
    public String loginTime;
    public int appStatus;
    /**
     * ZenvelixCoeusLoginType.getType gives the int form, 1 for the debugger value and 2 for
     * sandbox.
     */
    public int loginType;
    public SocketConfig socketConfig;

    /**
     * Implements Serializable too, because Java serialization of the outer object would fail on a
     * field value that is not serializable.
     */
    public static class SocketConfig implements Serializable {
    }

    public enum ZenvelixCoeusLoginType {
        ZenvelixCoeusLoginTypeDeubugger(1),
        ZenvelixCoeusLoginTypeSandbox(2);

        private int type;

        ZenvelixCoeusLoginType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
