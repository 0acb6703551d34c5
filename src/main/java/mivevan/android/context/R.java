package mivevan.android.context;

public final class R {
  private R() {
  }

}
