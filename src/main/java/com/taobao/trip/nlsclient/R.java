package com.taobao.trip.nlsclient;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}
    }

    public static final class animator {
        private animator() {}
    }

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
        public static final int viewIdA = 2131232380;
        public static final int viewIdB = 2131232381;
        public static final int viewIdC = 2131232382;
        public static final int viewIdD = 2131232383;
        public static final int viewIdE = 2131232386;
        public static final int viewIdF = 2131232387;
        public static final int viewIdG = 2131232388;

        private id() {}
    }

    public static final class integer {
        private integer() {}
    }

    public static final class interpolator {
        private interpolator() {}
    }

    public static final class layout {
        public static final int layoutPrimary = 2131427383;
        public static final int layoutSecondary = 2131427384;

        private layout() {}
    }

    public static final class menu {
        private menu() {}
    }

    public static final class raw {
        private raw() {}
    }

    public static final class string {
        private string() {}
    }

    public static final class style {
        private style() {}
    }

    public static final class styleable {
        public static final int[] attrSetA = {2130903519, 2130903520, 2130904084};
        public static final int[] attrSetAUpper = new int[0];
        public static final int[] attrSetAa = new int[0];
        public static final int[] attrSetAb = new int[0];
        public static final int[] attrSetAc = {16843126, 16843465, 2130903715};
        public static final int[] attrSetAd = {2130903847};
        public static final int[] attrSetAe = {2130903638, 2130903639, 2130903640, 2130903641, 2130903642, 2130903643, 2130903644, 2130903645, 2130903646, 2130903647};
        public static final int[] attrSetAf = {2130903717, 2130903723};
        public static final int[] attrSetAg = new int[0];
        public static final int[] attrSetAh = {2130903489};
        public static final int[] attrSetAi = {2130903151};
        public static final int[] attrSetAj = new int[0];
        public static final int[] attrSetAk = new int[0];
        public static final int[] attrSetAl = {16842930, 16843126, 16843131, 16843362, 2130903747};
        public static final int[] attrSetAm = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        public static final int[] attrSetAn = new int[]{16843161};
        public static final int[] attrSetAo = new int[0];
        public static final int[] attrSetAp = { 16842754, 16842994, 16843087};
        public static final int[] attrSetAq = { 2130903918, 2130903919, 2130903920, 2130903921,
                2130903922, 2130903923, 2130903924, 2130903925, 2130903926,
                2130903927, 2130903928, 2130903929, 2130903930,
                2130903931, 2130903932, 2130903933, 2130903934,
                2130903935, 2130903936, 2130903937, 2130903938,
                2130903939, 2130903941, 2130903942, 2130903943
        };
        public static final int[] attrSetAr = new int[0];
        public static final int[] attrSetAs = new int[0];
        public static final int[] attrSetAt = new int[0];
        public static final int[] attrSetAu = { 16842752, 16842970, 2130903719 , 2130903722, 2130903984};
        public static final int[] attrSetAv = {16842964, 2130903132, 2130903133};
        public static final int[] attrSetAw = {16842948};
        public static final int[] attrSetAx = {16842960, 16842994, 16842995};
        public static final int[] attrSetAy = {2130903493, 2130903523, 2130903674, 2130903684, 2130903778};
        public static final int[] attrSetAz = new int[0];
        public static final int[] attrSetB = new int[0];
        public static final int[] attrSetC = {16842931};
        public static final int[] attrSetCapitalA = {16843015, 2130903181, 2130903187, 2130903188};
        public static final int[] attrSetCapitalB = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843840, 2130903141, 2130903142, 2130903143, 2130903197, 2130903271, 2130903274, 2130903275, 2130903418, 2130903419, 2130903420, 2130903421, 2130903422, 2130903423, 2130903424, 2130903425, 2130903426, 2130903427, 2130903428, 2130903429, 2130903430, 2130903432, 2130903433, 2130903434, 2130903435, 2130903436, 2130903528, 2130903536, 2130903537, 2130903538, 2130903539, 2130903540, 2130903541, 2130903542, 2130903543, 2130903544, 2130903545, 2130903546, 2130903547, 2130903548, 2130903549, 2130903550, 2130903551, 2130903552, 2130903553, 2130903554, 2130903555, 2130903556, 2130903557, 2130903558, 2130903559, 2130903560, 2130903561, 2130903562, 2130903563, 2130903564, 2130903565, 2130903566, 2130903567, 2130903568, 2130903569, 2130903570, 2130903571, 2130903572, 2130903573, 2130903574, 2130903575, 2130903576, 2130903577, 2130903579, 2130903580, 2130903581, 2130903582, 2130903583, 2130903584, 2130903585, 2130903586, 2130903589};
        public static final int[] attrSetCapitalC = new int[0];
        public static final int[] attrSetCapitalD = {2130903521, 2130903853};
        public static final int[] attrSetCapitalE = {16842931, 2130903531, 2130903532, 2130903533, 2130903578, 2130903587, 2130903588};
        public static final int[] attrSetCapitalF = {2130903455};
        public static final int[] attrSetCapitalG = new int[0];
        public static final int[] attrSetCapitalH = new int[0];
        public static final int[] attrSetCapitalI = new int[0];
        public static final int[] attrSetCapitalJ = new int[0];
        public static final int[] attrSetCapitalK = {2130903144};
        public static final int[] attrSetCapitalL = {2130903511, 2130903605};
        public static final int[] attrSetCapitalM = {2130903439, 2130903440, 2130903441, 2130903442, 2130903443, 2130903444};
        public static final int[] attrSetCapitalN = new int[0];
        public static final int[] attrSetCapitalO = {16843017, 16843264, 2130903448};
        public static final int[] attrSetCapitalP = {2130903454, 2130903734};
        public static final int[] attrSetCapitalQ = new int[0];
        public static final int[] attrSetCapitalR = {16843173, 16844052};
        public static final int[] attrSetCapitalS = {2130904044, 2130904054, 2130904055, 2130904061, 2130904062, 2130904070, 2130904079};
        public static final int[] attrSetCapitalT = new int[0];
        public static final int[] attrSetCapitalU = new int[0];
        public static final int[] attrSetCapitalV = {16842931, 16842996, 16842997, 16843137};
        public static final int[] attrSetCapitalW = {16843436, 16843437};
        public static final int[] attrSetCapitalX = {2130903623, 2130903624, 2130903625, 2130903626, 2130903627, 2130903628, 2130903629, 2130903630, 2130903631, 2130903632, 2130903633, 2130903634, 2130903635, 2130903636, 2130903637};
        public static final int[] attrSetCapitalY = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        public static final int[] attrSetCapitalZ = new int[0];
        public static final int[] attrSetD = {16843071};
        public static final int[] attrSetE = new int[0];
        public static final int[] attrSetF = {2130903123, 2130903130, 2130903242, 2130903460, 2130903909, 2130904015};
        public static final int[] attrSetG = {2130903390, 2130903487};
        public static final int[] attrSetH = new int[0];
        public static final int[] attrSetI = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        public static final int[] attrSetJ = {16842960, 16843161};
        public static final int[] attrSetK = {16843161, 16843849, 16843850, 16843851};
        public static final int[] attrSetL = new int[0];
        public static final int[] attrSetM = {2130903848, 2130903849, 2130903851, 2130903852};
        public static final int[] attrSetN = {2130903590, 2130903591};
        public static final int[] attrSetO = {16843033, 2130903839, 2130903999, 2130904000};
        public static final int[] attrSetP = {16843074, 2130903996, 2130903997, 2130903998};
        public static final int[] attrSetQ = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        public static final int[] attrSetR = new int[0];
        public static final int[] attrSetS = new int[0];
        public static final int[] attrSetT = new int[0];
        public static final int[] attrSetU = new int[0];
        public static final int[] attrSetV = {2130903092};
        public static final int[] attrSetW = new int[0];
        public static final int[] attrSetX = new int[0];
        public static final int[] attrSetY = {2130903534, 2130903535};
        public static final int[] attrSetZ = {16843173, 16843551, 2130903093};

        private styleable() {}
    }
}
