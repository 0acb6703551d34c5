/*
 * Declares an empty public helper class with no fields or methods.
 */
package com.taobao.ma.analyze.helper;

public class MaAnalyzeHelper {
    
}
