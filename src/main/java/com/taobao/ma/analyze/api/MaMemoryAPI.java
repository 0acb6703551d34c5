/*
 * Declares an empty public class with no fields or methods.
 */
package com.taobao.ma.analyze.api;

public class MaMemoryAPI {

    
}
