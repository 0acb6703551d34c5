package mivevan.android.uikit.lottieview;

public final class R {
    private R() {
    }

    public static final class anim {
        private anim() {
        }
    }

    public static final class attr {
        private attr() {
        }
    }

    public static final class bool {
        private bool() {
        }
    }

    public static final  class color {
        private color() {
        }
    }

    public static final  class dimen {
        private dimen() {
        }
    }

    public static final  class drawable {
        private drawable() {
        }
    }

    public static final  class id {
        public static final int resItemTagId = 2131231727;

        private id() {
        }
    }

    public static final  class integer {
        private integer() {
        }
    }

    public static final  class layout {
        private layout() {
        }
    }

    public static final  class string {
        private string() {
        }
    }

    public static final  class style {
        private style() {
        }
    }

    public static final  class styleable {
        public static final int[] ColorStateListItem = new int[]{16843173, 16843551, 2130903093};
        public static final int[] CoordinatorLayout = new int[]{2130903521, 2130903853};
        public static final int[] CoordinatorLayout_Layout = new int[]{16842931, 2130903531, 2130903532, 2130903533, 2130903578, 2130903587, 2130903588};
        public static final int[] FontFamily = new int[]{2130903439, 2130903440, 2130903441, 2130903442, 2130903443, 2130903444};
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130903437, 2130903445, 2130903446, 2130903447, 2130904042};
        public static final int[] GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static final int[] GradientColorItem = new int[]{16843173, 16844052};
        public static final int[] LottieAnimationView = new int[]{2130903623, 2130903624, 2130903625, 2130903626, 2130903627, 2130903628, 2130903629, 2130903630, 2130903631, 2130903632, 2130903633, 2130903634, 2130903635, 2130903636, 2130903637};

        private styleable() {
        }
    }
}
