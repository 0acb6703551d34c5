/*
 * Holds only a private constructor, so it cannot be created from outside.
 */
package com.taobao.trip.push;

public class PushPermissionUtils {


    /**
     * 构造方法私有化，避免被实例化
     */
    private PushPermissionUtils() {
    }

}
