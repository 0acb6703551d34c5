package mivevan.android.minipay;

public final class R {
    private R() {
    }

    public static final class styleable {
        public static final int[] attrSetA = {2130903519, 2130903520, 2130904084};
        public static final int[] attrSetB = {16843173, 16843551, 2130903093};
        public static final int[] attrSetC = {2130903455};
        public static final int[] attrSetD = {2130903234, 2130903247, 2130903348, 2130903349, 2130903350, 2130903351, 2130903364, 2130903414, 2130903415, 2130903416, 2130903678, 2130903772, 2130903773, 2130903774, 2130903828, 2130903833, 2130904033, 2130904083};
        public static final int[] attrSetE = {2130903439, 2130903440, 2130903441, 2130903442, 2130903443, 2130903444};
        public static final int[] attrSetF = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903437, 2130903445, 2130903446, 2130903447, 2130904042};
        public static final int[] attrSetG = {2130903454, 2130903734};
        public static final int[] attrSetH = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static final int[] attrSetI = {16843173, 16844052};
        public static final int[] attrSetJ = {2130903638, 2130903639, 2130903640, 2130903641, 2130903642, 2130903643, 2130903644, 2130903645, 2130903646, 2130903647};
        public static final int[] attrSetK = {2130903493, 2130903523, 2130903674, 2130903684, 2130903778};
        public static final int[] attrSetL = {2130904087, 2130904089, 2130904090, 2130904091, 2130904092, 2130904095, 2130904096, 2130904097, 2130904098, 2130904099, 2130904100, 2130904101, 2130904102, 2130904103, 2130904104, 2130904105, 2130904106, 2130904107, 2130904108, 2130904109, 2130904112, 2130904115, 2130904119};
        public static final int[] attrSetM = {2130904088, 2130904093, 2130904094, 2130904110, 2130904111, 2130904113, 2130904114, 2130904116, 2130904117, 2130904118, 2130904120, 2130904121, 2130904122};

        private styleable() {
        }
    }

    public static final class style {
        private style() {
        }
    }

    public static final class string {
        private string() {
        }
    }

    public static final class raw {
        private raw() {
        }
    }

    public static final class menu {
        private menu() {
        }
    }

    public static final class layout {
        private layout() {
        }
    }

    public static final class integer {
        private integer() {
        }
    }

    public static final class id {
        private id() {
        }
    }

    public static final class drawable {
        private drawable() {
        }
    }

    public static final class dimen {
        private dimen() {
        }
    }

    public static final class color {
        private color() {
        }
    }

    public static final class attr {
        private attr() {
        }
    }

    public static final class anim {
        private anim() {
        }
    }
}
