package com.taobao.ma.bar.common.constants;

/**
 * 
 * 一维条码常量定义
 * 
 */
public class MaBarConstants {

}
