/*
 * Declares an empty public class that has no fields or methods.
 */
package com.taobao.ma.common.constants;

public class EncodeType {

}
