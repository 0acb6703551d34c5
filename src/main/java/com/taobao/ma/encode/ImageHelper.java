/*
 * Declares an empty public class that has no fields or methods.
 */
package com.taobao.ma.encode;

public class ImageHelper {

}
