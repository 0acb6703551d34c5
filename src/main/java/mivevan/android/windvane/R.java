package mivevan.android.windvane;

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

    public static final class raw {
        private raw() {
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

        public static final int[] attrIdsGroupA = {16843173, 16843551, 2130903093};

        public static final int[] attrIdsGroupB = {2130903455};

        public static final int[] attrIdsGroupC = {2130903439, 2130903440, 2130903441, 2130903442, 2130903443, 2130903444};

        public static final int[] attrIdsGroupD = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903437, 2130903445, 2130903446, 2130903447, 2130904042};

        public static final int[] attrIdsGroupE = {2130903454, 2130903734};

        public static final int[] attrIdsGroupF = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};

        public static final int[] attrIdsGroupG = {16843173, 16844052};

        private styleable() {
        }
    }
}
