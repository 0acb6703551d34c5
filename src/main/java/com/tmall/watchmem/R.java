package com.tmall.watchmem;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}
  }

  public static final class bool {
    private bool() {}
  }

  public static final class color {
    private color() {}
  }

  public static final class dimen {
    private dimen() {}
  }

  public static final class drawable {
    private drawable() {}
  }

  public static final class id {
    private id() {}
  }

  public static final class integer {
    private integer() {}
  }

  public static final class layout {
    private layout() {}
  }

  public static final class string {
    private string() {}
  }

  public static final class style {
    private style() {}
  }

  public static final class styleable {
    private styleable() {}

    public static final int[] MonitorSwith = { 2130903439, 2130903440, 2130903441, 2130903442, 2130903443, 2130903444 };

    public static final int[] LandingPageRedirector = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130903437, 2130903445, 2130903446, 2130903447, 2130904042 };
  }
}
