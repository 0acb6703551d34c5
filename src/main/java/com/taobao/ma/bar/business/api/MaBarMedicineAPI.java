package com.taobao.ma.bar.business.api;

/**
 * 
 * 处理药品条码的接口
 * 
 */
public class MaBarMedicineAPI {

}
