package com.taobao.highway.util;

/**
 * 比率工具
 *
 */
public class RatioUtil {

}
