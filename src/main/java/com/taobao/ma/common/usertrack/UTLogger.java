/*
 * Declares an empty public class that has no fields or methods.
 */
package com.taobao.ma.common.usertrack;

public class UTLogger {

}
