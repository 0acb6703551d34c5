/*
 * Lists the sync business names the app subscribes to, split into device-scoped and user-scoped
 * groups. Each group is exposed both as a map and as a default array. Each map uses the name as
 * both key and value, so it works as a lookup set. The user map and user array hold the same
 * eleven names. The device map has seven names and the device array six, because AT_TRAIN_TK
 * appears only in the map. Every getter returns the static object itself, so a change made through
 * one caller is seen by all others.
 */
package com.taobao.trip.commonservice.evolved.sync;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户消息、命令订阅列表
 */
public class SyncBizConfigure {
    //设备名
    public static final String AT_PUSH_RC = "AT_PUSH_RC";
    //设备名
    public static final String AT_H5_PUSH = "AT_H5_PUSH";
    //用户名
    public static final String AT_TRIPWMC_NOTIFY = "AT_TRIPWMC_NOTIFY";

    //设备名
    public static final String AT_WOODPECKER_ANDROID_ALLPUSH = "AT_WOODPECKER_ANDROID_ALLPUSH";
    public static final String AT_WOODPECKER_ANDROID_PUSH_DEVICE = "AT_WOODPECKER_ANDROID_PUSH_DEVICE";
    //用户名
    public static final String AT_WOODPECKER_ANDROID_PUSH_UID = "AT_WOODPECKER_ANDROID_PUSH_UID";

    //控制 设备名
    public static final String AT_CONTROL_COMMAND_PUSH_DEVICE = "AT_CONTROL_COMMAND_PUSH_DEVICE";
    public static final String AT_CONTROL_PUSH_DEVICE = "AT_CONTROL_PUSH_DEVICE";
    //控制 用户名
    public static final String AT_CONTROL_PUSH = "AT_CONTROL_PUSH";
    public static final String AT_CONTROL_COMMAND_PUSH_USER = "AT_CONTROL_COMMAND_PUSH_USER";


    //用户名
    public static final String AT_H5_ABPUSH = "AT_H5_ABPUSH";
    public static final String AT_FCACHE_ABPUSH = "AT_FCACHE_ABPUSH";



    //火车票
    public static final String AT_TRAIN_TK = "AT_TRAIN_TK";
    public static final String AT_JN_SC = "AT_JN_SC";
    public static final String AT_JN_LST = "AT_JN_LST";
    public static final String AT_JN_CARD = "AT_JN_CARD";
    public static final String AT_JN_FS = "AT_JN_FS";
    public static final String AT_DIS_MSG = "AT_DIS_MSG";


    /**
     * The static initialiser runs in textual order, so this field is assigned before the block
     * below fills it.
     */
    private static final Map<String, String> devicebasedbiz = new HashMap<String, String>();

    static {
        devicebasedbiz.put(AT_PUSH_RC, AT_PUSH_RC);
        devicebasedbiz.put(AT_H5_PUSH, AT_H5_PUSH);
        devicebasedbiz.put(AT_TRAIN_TK, AT_TRAIN_TK);
        devicebasedbiz.put(AT_WOODPECKER_ANDROID_ALLPUSH, AT_WOODPECKER_ANDROID_ALLPUSH);
        devicebasedbiz.put(AT_WOODPECKER_ANDROID_PUSH_DEVICE, AT_WOODPECKER_ANDROID_PUSH_DEVICE);
        devicebasedbiz.put(AT_CONTROL_PUSH_DEVICE, AT_CONTROL_PUSH_DEVICE);
        devicebasedbiz.put(AT_CONTROL_COMMAND_PUSH_DEVICE, AT_CONTROL_COMMAND_PUSH_DEVICE);
    }



    /**
     * Holds the same eleven names as defaultUserbasedbiz, inserted in a different order.
     */
    private static final Map<String, String> userBasedBiz = new HashMap<String, String>();

    static {
        userBasedBiz.put(AT_JN_SC, AT_JN_SC);
        userBasedBiz.put(AT_TRIPWMC_NOTIFY, AT_TRIPWMC_NOTIFY);
        userBasedBiz.put(AT_JN_LST, AT_JN_LST);
        userBasedBiz.put(AT_JN_CARD,AT_JN_CARD);
        userBasedBiz.put(AT_JN_FS,AT_JN_FS);
        userBasedBiz.put(AT_H5_ABPUSH,AT_H5_ABPUSH);
        userBasedBiz.put(AT_FCACHE_ABPUSH,AT_FCACHE_ABPUSH);
        userBasedBiz.put(AT_DIS_MSG,AT_DIS_MSG);

        userBasedBiz.put(AT_WOODPECKER_ANDROID_PUSH_UID, AT_WOODPECKER_ANDROID_PUSH_UID);

        userBasedBiz.put(AT_CONTROL_PUSH, AT_CONTROL_PUSH);
        userBasedBiz.put(AT_CONTROL_COMMAND_PUSH_USER, AT_CONTROL_COMMAND_PUSH_USER);
    }

    /**
     * Returns the HashMap itself, not a copy, and iteration over it does not follow insertion
     * order.
     */
    public static Map<String, String> getDevicebasedbiz() {
        return devicebasedbiz;
    }

    public static Map<String, String> getUserBasedBiz() {
        return userBasedBiz;
    }


    /**
     * The six device names: the device map minus AT_TRAIN_TK.
     */
    private static final String[] defaultDevicebasedbiz = new String[]{
            AT_PUSH_RC,
            AT_H5_PUSH,
            AT_WOODPECKER_ANDROID_ALLPUSH,
            AT_WOODPECKER_ANDROID_PUSH_DEVICE,
            AT_CONTROL_PUSH_DEVICE,
            AT_CONTROL_COMMAND_PUSH_DEVICE
    };


    private static final String[] defaultUserbasedbiz = new String[]{
            AT_JN_SC,
            AT_JN_LST,
            AT_JN_FS,
            AT_H5_ABPUSH,
            AT_FCACHE_ABPUSH,
            AT_JN_CARD,
            AT_DIS_MSG,
            AT_WOODPECKER_ANDROID_PUSH_UID,
            AT_TRIPWMC_NOTIFY,
            AT_CONTROL_PUSH,
            AT_CONTROL_COMMAND_PUSH_USER
    };


    /**
     * Returns the array itself, so writing an element changes it for every later caller.
     */
    public static String[] getDefaultDevicebasedbiz() {
        return defaultDevicebasedbiz;
    }

    public static String[] getDefaultUserbasedbiz() {
        return defaultUserbasedbiz;
    }

}
