package com.taobao.uikit.image;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }
    }

    ;

    public static final class color {
        private color() {
        }
    }

    ;

    public static final class dimen {
        private dimen() {
        }
    }

    ;

    public static final class drawable {
        private drawable() {
        }
    }

    ;

    public static final class id {
        private id() {
        }
    }

    ;

    public static final class layout {
        private layout() {
        }
    }

    ;

    public static final class string {
        private string() {
        }
    }

    ;

    public static final class style {
        private style() {
        }
    }

    ;

    public static final class styleable {
        private styleable() {
        }

        public static final int[] attributeIds = {2130904043, 2130904045, 2130904048, 2130904049, 2130904050,
                2130904051, 2130904053, 2130904056, 2130904057, 2130904058, 2130904059, 2130904060, 2130904063,
                2130904064, 2130904065, 2130904066, 2130904067, 2130904068, 2130904071, 2130904072, 2130904073};
        public static final int[] secondaryAttributeIds = {2130904044, 2130904054, 2130904055, 2130904061,
                2130904062, 2130904070, 2130904079};
        public static final int[] tertiaryAttributeIds = {2130904046, 2130904047, 2130904052, 2130904069,
                2130904074, 2130904075, 2130904076, 2130904077, 2130904078};
        public static final int[] platformAttributeIds = {16842948, 16842987, 16842993, 2130903408, 2130903409,
                2130903410, 2130903411, 2130903412, 2130903530, 2130903776, 2130903834, 2130903840};

        public static final int firstIndex = 0;
        public static final int secondIndex = 1;
        public static final int thirdIndex = 2;
        public static final int fourthIndex = 3;
        public static final int fifthIndex = 4;
        public static final int sixthIndex = 5;
        public static final int seventhIndex = 6;
    }

}
