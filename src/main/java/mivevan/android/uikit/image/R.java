package mivevan.android.uikit.image;

public final class R {
  private R() {
  }

  public static final class attr {
    private attr() {
    }
  }

  public static final class color {
    private color() {
    }
  }

  public static final class dimen {
    private dimen() {
    }
  }

  public static final class drawable {
    private drawable() {
    }
  }

  public static final class id {
    private id() {
    }
  }

  public static final class integer {
    private integer() {
    }
  }

  public static final class layout {
    private layout() {
    }
  }

  public static final class string {
    private string() {
    }
  }

  public static final class style {
    private style() {
    }
  }

  public static final class styleable {
    public static final int[] attrGroup1 = new int[] { 16843173, 16843551, 2130903093 };

    public static final int[] attrGroup2 = new int[] { 2130903521, 2130903853 };

    public static final int[] attrGroup3 = new int[] { 16842931, 2130903531, 2130903532, 2130903533, 2130903578, 2130903587, 2130903588 };

    public static final int[] attrGroup4 = new int[] { 2130904043, 2130904045, 2130904048, 2130904049, 2130904050, 2130904051, 2130904053, 2130904056, 2130904057, 2130904058, 2130904059, 2130904060, 2130904063, 2130904064, 2130904065, 2130904066, 2130904067, 2130904068, 2130904071, 2130904072, 2130904073 };

    public static final int[] attrGroup5 = new int[] { 2130903439, 2130903440, 2130903441, 2130903442, 2130903443, 2130903444 };

    public static final int[] attrGroup6 = new int[] { 16844082, 16844083, 16844095, 16844143, 16844144, 2130903437, 2130903445, 2130903446, 2130903447, 2130904042 };

    public static final int[] attrGroup7 = new int[] { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };

    public static final int[] attrGroup8 = new int[] { 16843173, 16844052 };

    public static final int[] attrGroup9 = new int[] { 2130904044, 2130904054, 2130904055, 2130904061, 2130904062, 2130904070, 2130904079 };

    public static final int[] attrGroup10 = new int[] { 2130904046, 2130904047, 2130904052, 2130904069, 2130904074, 2130904075, 2130904076, 2130904077, 2130904078 };

    public static final int[] attrGroup11 = new int[] { 16842948, 16842987, 16842993, 2130903408, 2130903409, 2130903410, 2130903411, 2130903412, 2130903530, 2130903776, 2130903834, 2130903840 };

    private styleable() {
    }
  }
}
