/*
 * Plain result holder for a return code, a return message and a parsed payload.
 */
package com.taobao.alimama.net.core.response;

/**
 * 网络请求响应
 */
public class NetResponse {

    public String retCode;
    public String retMsg;
    public Object data;
}
