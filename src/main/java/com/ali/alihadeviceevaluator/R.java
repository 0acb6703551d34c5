package com.ali.alihadeviceevaluator;

public final class R {

  private R() {}


  public static final class string {

    private string() {}
  }
}
