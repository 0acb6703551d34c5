package com.taobao.alimama.net.core.request;

/**
 * 请求构建者
 */
public class NetRequestBuilder {
}
