/*
 * Declares an abstract public class that declares no fields or methods.
 */
package com.taobao.ma.parser;

public abstract class MaParSer {

}
