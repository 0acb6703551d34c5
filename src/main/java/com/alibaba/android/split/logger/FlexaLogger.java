package com.alibaba.android.split.logger;

import android.util.Log;

public class FlexaLogger implements ILogger {

  // logs once when the class is loaded
  static {
    // Any Throwable is swallowed, so a failing log call never stops class initialization.
    try {
      Log.e("FlexaLogger", "TLog");
    } catch (Throwable localThrowable) {
    }
  }
}
