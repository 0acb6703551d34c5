package mivevan.android.appcompat;

public final class R {
    private R() {}
    public static final class anim {
        private anim() {}
    }
    public static final class attr {
        private attr() {}
    }
    public static final class color {
        private color() {}
    }
    public static final class dimen {
        private dimen() {}
    }
    public static final class drawable {
        private drawable() {}
        public static final int drawableOne = 2131165867;
        public static final int drawableThree = 2131165910;
        public static final int drawableTwo = 2131165877;
    }
    public static final class id {
        private id() {}
        public static final int idEight = 2131231300;
        public static final int idEighteen = 2131231902;
        public static final int idEleven = 2131231359;
        public static final int idFifteen = 2131231365;
        public static final int idFive = 2131231274;
        public static final int idFour = 2131231273;
        public static final int idFourteen = 2131231364;
        public static final int idNine = 2131231301;
        public static final int idNineteen = 2131232180;
        public static final int idOne = 2131231270;
        public static final int idSeven = 2131231299;
        public static final int idSeventeen = 2131231585;
        public static final int idSix = 2131231298;
        public static final int idSixteen = 2131231366;
        public static final int idTen = 2131231335;
        public static final int idThirteen = 2131231361;
        public static final int idThree = 2131231272;
        public static final int idTwelve = 2131231360;
        public static final int idTwenty = 2131232184;
        public static final int idTwo = 2131231271;
    }
    public static final class integer {
        private integer() {}
    }
    public static final class layout {
        private layout() {}
        public static final int layoutFive = 2131427438;
        public static final int layoutFour = 2131427437;
        public static final int layoutOne = 2131427434;
        public static final int layoutThree = 2131427436;
        public static final int layoutTwo = 2131427435;
    }
    public static final class string {
        private string() {}
    }
    public static final class style {
        private style() {}
        public static final int styleOne = 2131755276;
        public static final int styleThree = 2131755835;
        public static final int styleTwo = 2131755717;
    }
    public static final class styleable {
        private styleable() {}
        public static final int[] attrsEighth = {16843173, 16844052};
        public static final int[] attrsFifth = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903437, 2130903445, 2130903446, 2130903447, 2130904042};
        public static final int[] attrsFirst = {16843173, 16843551, 2130903093};
        public static final int[] attrsFourth = {2130903439, 2130903440, 2130903441, 2130903442, 2130903443, 2130903444};
        public static final int[] attrsSecond = {2130903455};
        public static final int[] attrsSeventh = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static final int[] attrsSixth = {2130903454, 2130903734};
        public static final int styleableIndexOne = 0;
        public static final int styleableIndexTwo = 1;
        public static final int styleableIndexZero = 0;
    }
}
