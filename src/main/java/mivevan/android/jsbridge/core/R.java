package mivevan.android.jsbridge.core;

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

        public static final int idFirst = 2131232394;
        public static final int idSecond = 2131232400;
        public static final int idThird = 2131232401;
    }

    public static final class integer {
        private integer() {
        }
    }

    public static final class interpolator {
        private interpolator() {
        }
    }

    public static final class layout {
        private layout() {
        }

        public static final int layoutMain = 2131427571;
    }

    public static final class menu {
        private menu() {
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
        private styleable() {
        }

        public static final int[] styleableA = new int[]{
                2130903519, 2130903520, 2130904084
        };
        public static final int[] styleableB = new int[]{
        };
        public static final int[] styleableC = new int[]{
                16842931
        };
        public static final int[] styleableD = new int[]{
                16843071
        };
        public static final int[] styleableE = new int[]{
        };
        public static final int[] styleableF = new int[]{
                2130903123, 2130903130, 2130903242, 2130903460,
                2130903909, 2130904015
        };
        public static final int[] styleableG = new int[]{
                2130903390, 2130903487
        };
        public static final int[] styleableH = new int[]{
        };
        public static final int[] styleableI = new int[]{
                16843036, 16843156, 16843157, 16843158,
                16843532, 16843533
        };
        public static final int[] styleableJ = new int[]{
                16842960, 16843161
        };
        public static final int[] styleableK = new int[]{
                16843161, 16843849, 16843850, 16843851
        };
        public static final int[] styleableL = new int[]{
                16843033, 2130903839, 2130903999, 2130904000
        };
        public static final int[] styleableM = new int[]{
                16843074, 2130903996, 2130903997, 2130903998
        };
        public static final int[] styleableN = new int[]{
                16842804, 16843117, 16843118, 16843119,
                16843120, 16843666, 16843667
        };
        public static final int[] styleableO = new int[]{
        };
        public static final int[] styleableP = new int[]{
        };
        public static final int[] styleableQ = new int[]{
                2130903092
        };
        public static final int[] styleableR = new int[]{
                16843173, 16843551, 2130903093
        };
        public static final int[] styleableS = new int[]{
                16843015, 2130903181, 2130903187, 2130903188
        };
        public static final int[] styleableT = new int[]{
                2130903455
        };
        public static final int[] styleableU = new int[]{
        };
        public static final int[] styleableV = new int[]{
        };
        public static final int[] styleableW = new int[]{
                2130903439, 2130903440, 2130903441, 2130903442,
                2130903443, 2130903444
        };
        public static final int[] styleableX = new int[]{
        };
        public static final int[] styleableY = new int[]{
                2130903454, 2130903734
        };
        public static final int[] styleableZ = new int[]{
        };
        public static final int[] styleableUpperA = new int[]{
                16843173, 16844052
        };
        public static final int[] styleableUpperB = new int[]{
        };
        public static final int[] styleableUpperC = new int[]{
                16842931, 16842996, 16842997, 16843137
        };
        public static final int[] styleableUpperD = new int[]{
                16843436, 16843437
        };
        public static final int[] styleableUpperE = new int[]{
                16842766, 16842960, 16843156, 16843230,
                16843231, 16843232
        };
        public static final int[] styleableUpperF = new int[]{
        };
        public static final int[] styleableUpperG = new int[]{
        };
        public static final int[] styleableUpperH = new int[]{
                2130903373, 2130903775
        };
        public static final int[] styleableUpperI = new int[]{
                16843126, 16843465, 2130903715
        };
        public static final int[] styleableUpperJ = new int[]{
                2130903847
        };
        public static final int[] styleableUpperK = new int[]{
                2130903638, 2130903639, 2130903640, 2130903641,
                2130903642, 2130903643, 2130903644, 2130903645,
                2130903646, 2130903647
        };
        public static final int[] styleableUpperL = new int[]{
                2130903717, 2130903723
        };
        public static final int[] styleableUpperM = new int[]{
        };
        public static final int[] styleableUpperN = new int[]{
                16842930, 16843126, 16843131, 16843362,
                2130903747
        };
        public static final int[] styleableUpperO = new int[]{
                16843036, 16843156, 16843157, 16843158,
                16843532, 16843533
        };
        public static final int[] styleableUpperP = new int[]{
                16843161
        };
        public static final int[] styleableUpperQ = new int[]{
        };
        public static final int[] styleableUpperR = new int[]{
        };
        public static final int[] styleableUpperS = new int[]{
        };
        public static final int[] styleableUpperT = new int[]{
                16842752, 16842970, 2130903719, 2130903722,
                2130903984
        };
        public static final int[] styleableUpperU = new int[]{
                16842964, 2130903132, 2130903133
        };
        public static final int[] styleableUpperV = new int[]{
                16842960, 16842994, 16842995
        };
        public static final int[] styleableUpperW = new int[]{
                2130903493, 2130903523, 2130903674, 2130903684,
                2130903778
        };
        public static final int[] styleableUpperX = new int[]{
        };
        public static final int[] styleableUpperY = new int[]{
        };
    }
}
