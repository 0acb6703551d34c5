/*
 * Declares an abstract public class that declares no fields or methods.
 */
package com.taobao.ma.handler;

public abstract class MaHandler {

}
