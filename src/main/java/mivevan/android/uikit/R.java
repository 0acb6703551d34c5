package mivevan.android.uikit;

public final class R {

  private R() {
  }
}
