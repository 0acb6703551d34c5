package com.taobao.ma.bar.business.api;

/**
 * 
 * 处理一维商品条码的接口
 * 
 */
public class MaBarShoppingAPI {

}
