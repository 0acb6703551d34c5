/*
 * Callback contract for results passed into HeytapPushManager's a methods, each reporting a code
 * alone or with an int or String value.
 */
package com.heytap.msp.push.callback;

public abstract interface ICallBackResultService
{
  public abstract void a(int code);
  
  public abstract void a(int code, int value);
  
  public abstract void a(int code, String value);
  
  public abstract void b(int code, int value);
  
  public abstract void b(int code, String value);
}
