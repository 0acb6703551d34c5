package com.taobao.trip.commonbusiness.aiask;

/**
 * AI跟问，输入框业务分类
 */
public enum AiAskInputBiz {
    /**
     * Default input mode, with no extra interaction beyond typing.
     */
    NORMAL, //普通场景，没有特殊交互输入
    CAMERA, //包含相机拍照业务场景
}
