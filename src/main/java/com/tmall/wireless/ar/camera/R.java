package com.tmall.wireless.ar.camera;

public final class R {
  private R() {}
}
