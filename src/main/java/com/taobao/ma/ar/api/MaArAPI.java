/*
 * Declares an empty public class with no fields or methods.
 */
package com.taobao.ma.ar.api;

public class MaArAPI {
    
}
