package com.tmall.android.arscan;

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
        public static final int arscan_primary = 2131231086;
        public static final int arscan_secondary = 2131231087;
    }

    public static final class integer {
        private integer() {
        }
    }

    public static final class layout {
        public static final int arscan_layout = 2131427439;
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
        public static final int[] MinSizeView = new int[]{
                16843071,
                16843072,
                2130903189,
                2130903190,
                2130903191,
                2130903193,
                2130903194,
                2130903195,
                2130903285,
                2130903286,
                2130903287,
                2130903288,
                2130903289
        };
        public static final int[] OrientedView = new int[]{
                16842948,
                16842987,
                16842993,
                2130903408,
                2130903409,
                2130903410,
                2130903411,
                2130903412,
                2130903530,
                2130903776,
                2130903834,
                2130903840
        };

        private styleable() {
        }
    }
}
