package com.taobao.ma.bar.business.helper;

/**
 * 
 * 医药和商品共通方法
 */
public class MaBarBusinessHelper {

}
