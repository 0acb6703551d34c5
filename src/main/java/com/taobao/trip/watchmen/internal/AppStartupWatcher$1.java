/*
 * Runnable whose run() always throws a NullPointerException, because it throws null.
 */
package com.taobao.trip.watchmen.internal;

class AppStartupWatcher$1 implements Runnable
{
   @Override
   public void run()
  {
    throw null;
  }
}
